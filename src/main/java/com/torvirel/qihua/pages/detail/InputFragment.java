/*
 * Shows a one-field text-entry screen. Arguments carry the input type, title, starting value and
 * length limit, and `InputViewModel` holds the text. On submit the text is returned as the "VALUE"
 * result and the fragment leaves the back stack. The number of input lines is fixed from the
 * length limit.
 */
package com.torvirel.qihua.pages.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.databinding.FragmentInputBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.utils.DisplayUtils;

public class InputFragment extends BaseFragment<InputViewModel, FragmentInputBinding> {

    public static InputFragment newInstance(InputType inputType, String title, String initialName, int maxLength) {

        InputFragment inputFragment = new InputFragment();

        Bundle args = new Bundle();
        args.putString("TYPE", inputType.name());
        args.putString("TITLE", title);
        args.putString("VALUE", initialName);
        args.putInt("MAX_LEN", maxLength);

        inputFragment.setArguments(args);

        return inputFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        InputType inputType = InputType.STRING;
        String title = "";
        String initialValue = "";
        // -1 means no limit; it hides the remaining-length counter and leaves the line count
        // unset.
        int maxLength = -1;

        if (getArguments() != null) {
            // `valueOf` throws if "TYPE" is missing or unknown; `newInstance` always stores a
            // valid name.
            inputType = InputType.valueOf(getArguments().getString("TYPE"));
            title = getArguments().getString("TITLE");
            initialValue = getArguments().getString("VALUE");
            maxLength = getArguments().getInt("MAX_LEN");
        }

        setViewModel(InputViewModel.create(inputType, title, initialValue, maxLength));
        setBinding(FragmentInputBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        getViewModel().attachView(new InputViewModel.InputNavigator() {
            @Override
            public void onCancel() {
                popBackStack();
            }

            @Override
            public void onSubmit(String name) {
                Bundle result = new Bundle();
                result.putString("VALUE", name);
                setFragmentResult(Activity.RESULT_OK, result);
                popBackStack();
            }
        });

        // Touching the scroll area hides the keyboard. `hideKeyboard`'s return value decides
        // whether the touch is consumed.
        getBinding().inputScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return hideKeyboard();
            }
        });

        // 根据最大长度设置输入框行数
        if (maxLength == -1) {
            getBinding().editNameLen.setVisibility(View.GONE);
        } else {
            // Lines = `maxLength` / `width` + 1, and both minimum and maximum are set, so the box
            // has a fixed height. For example, a width of 20 and a limit of 50 give 3 lines.
            int width = DisplayUtils.getWidthByRatio((int) getBinding().editInputName.getTextSize());
            int maxLines = (maxLength / width) + 1;
            getBinding().editInputName.setMaxLines(maxLines);
            getBinding().editInputName.setMinLines(maxLines);
        }

        return getBinding().getRoot();
    }

    public enum InputType {STRING, NUMBER}
}
