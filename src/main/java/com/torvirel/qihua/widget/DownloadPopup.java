/*
 * Inflates the popup's layout binding and gives it a view model holding the state passed to the
 * constructor, which has no setter, so the text stays fixed while the popup lives. The bound view
 * is measured before it is set, and outside touches or back dismiss the popup. The item's click
 * goes through the view model to the listener field.
 */
package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvirel.qihua.R;
import com.torvirel.qihua.databinding.PopupWindowDownloadBinding;
import com.torvirel.qihua.pages.base.BaseViewModel;

/**
 * One-item popup of the image preview whose text follows the image's download state: save, being
 * saved, or saved. Selecting the item tells the listener, which closes the popup.
 */
public class DownloadPopup extends PopupWindow {
    /**
     * Item texts for the save, saving and saved states, chosen in getSaveText.
     */
    private static final String DOWNLOAD_TEXT = "保存到手机";
    private static final String DOWNLOADING_TEXT = "正在保存…";
    private static final String DOWNLOADED_TEXT = "已保存到手机";

    private PopupWindowDownloadBinding binding;
    private DownloadPopupListener listener;

    public DownloadPopup(Context context, DownloadState state) {
        super();
        binding = PopupWindowDownloadBinding.inflate(LayoutInflater.from(context));
        binding.setViewModel(new DownloadViewModel(state));
        // Bound at once so the measured size includes the text.
        binding.executePendingBindings();
        View view = binding.getRoot();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_black_0)));
        setAnimationStyle(R.style.slide_pop_up_anim);
    }

    /**
     * A null listener makes the item do nothing.
     */
    public void setPopupListener(DownloadPopupListener listener) {
        this.listener = listener;
    }

    public enum DownloadState {
        POPUP_TYPE_DOWNLOAD, POPUP_TYPE_DOWNLOADING, POPUP_TYPE_DOWNLOADED
    }

    public interface DownloadPopupListener {
        void onSelect();
    }

    /**
     * Inner, not static, so its click handler reads the popup's current listener field.
     */
    public class DownloadViewModel extends BaseViewModel {
        private final DownloadState state;

        DownloadViewModel(DownloadState state) {
            this.state = state;
        }

        public String getSaveText() {
            // Any state other than the two checked here, null included, shows the save text.
            if (state == DownloadState.POPUP_TYPE_DOWNLOADING) {
                return DOWNLOADING_TEXT;
            } else if (state == DownloadState.POPUP_TYPE_DOWNLOADED) {
                return DOWNLOADED_TEXT;
            }
            return DOWNLOAD_TEXT;
        }

        /**
         * Calls the listener in every state, saved included, and never dismisses; the listener
         * decides what a click means.
         */
        public void onSaveClick() {
            if (listener != null) {
                listener.onSelect();
            }
        }
    }
}
