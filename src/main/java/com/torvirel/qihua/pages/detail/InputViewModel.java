/*
 * Holds the text for the input screen and enforces its length limit. Length is counted as GBK
 * bytes divided by two, so a two-byte GBK character counts as one unit. `getLeftCount` shows how
 * many units are left, the text watcher trims input that goes over, and `submit` trims again
 * before passing the text to the navigator.
 */
package com.torvirel.qihua.pages.detail;

import android.databinding.ObservableBoolean;
import android.text.TextWatcher;

import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.widget.SimpleTextWatcher;

import java.io.UnsupportedEncodingException;

public class InputViewModel extends BasePresenter<InputViewModel.InputNavigator> {
    public static final String TAG = LogUtils.getTag(InputViewModel.class);

    private InputFragment.InputType type;

    /**
     * Holds the value passed to `create` as `title`; `getInitialValue` exposes it.
     */
    private String initialValue;

    private String text;

    private int maxLength;

    /**
     * Set true on the first edit and never reset here.
     */
    public ObservableBoolean changed;

    interface InputNavigator extends BasePresenter.PresenterView {
        void onCancel();

        void onSubmit(String name);
    }

    private InputViewModel(InputFragment.InputType inputType, String title, String value, int maxLength) {
        this.type = inputType;
        this.initialValue = title;
        this.text = value;
        this.maxLength = maxLength;
        this.changed = new ObservableBoolean(false);
    }

    public static InputViewModel create(InputFragment.InputType inputType, String title, String value, int maxLength) {
        return new InputViewModel(inputType, title, value, maxLength);
    }

    public void cancel() {
        if (isViewAttached()) {
            view.onCancel();
        }
    }

    public String getText() {
        return text != null ? text : "";
    }

    /**
     * "ab你" is 4 GBK bytes, so 2 units are used; with a limit of 10 this returns "8". Integer
     * division counts a single ASCII letter as 0. If the encoding fails, the toast shows and an
     * empty string is returned.
     */
    public String getLeftCount() {
        String count = "";
        if (maxLength == -1) {
            count = "";
        } else {
            if (text == null) {
                count = String.valueOf(maxLength);
            } else {
                try {
                    int bytes = text.getBytes("GBK").length / 2;
                    count = String.valueOf(maxLength - bytes);
                } catch (UnsupportedEncodingException e) {
                    ToastUtils.showToast(R.string.input_text_encode);
                    LogUtils.logError(TAG, e.toString());
                }
            }
        }
        return count;
    }

    public String getInitialValue() {
        return initialValue != null ? initialValue : "";
    }

    /**
     * The text is trimmed to `maxLength` * 2 bytes before it is handed over. `view` is used
     * without `isViewAttached`, so call this only while a view is attached. Null text is passed on
     * as null.
     */
    public void submit() {

        try {
            if (text != null) {
                int bytes = text.getBytes("GBK").length / 2;
                if (maxLength != -1 && bytes > maxLength) {
                    text = StringUtils.truncateToBytes(text, maxLength * 2, "GBK");
                }
            }
            view.onSubmit(text);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logError(TAG, e.toString());
            ToastUtils.showToast(R.string.input_text_encode);
        }

    }

    /**
     * Each change stores the text, sets `changed`, and trims the stored text with a toast if it is
     * over the limit. `notifyChange` makes every bound getter, including `getLeftCount`, be read
     * again.
     */
    public TextWatcher createTextWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String newText) {
                text = newText;
                changed.set(true);
                if (text != null) {
                    try {
                        int bytes = text.getBytes("GBK").length / 2;
                        if (maxLength != -1 && bytes > maxLength) {
                            ToastUtils.showToast(R.string.input_max_len);
                            text = StringUtils.truncateToBytes(text, maxLength * 2, "GBK");
                        }
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.logError(TAG, e.toString());
                        ToastUtils.showToast(R.string.input_text_encode);
                    }
                }
                notifyChange();
            }
        };
    }
}
