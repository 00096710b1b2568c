package com.torvirel.qihua.widget;

import android.content.Context;
import android.databinding.ObservableInt;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvirel.qihua.R;
import com.torvirel.qihua.databinding.PopupWindowCommentBinding;
import com.torvirel.qihua.pages.base.BaseViewModel;

/**
 * Menu of a comment: copy, and for one's own comment also delete. The content is measured in the
 * constructor, so its size is known before the popup is shown. The listener closes the menu.
 */
public class RateMenuPopup extends PopupWindow {

    private PopupWindowCommentBinding binding;
    private RateMenuListener listener;

    public RateMenuPopup(Context context, RateMenuType type) {
        super();
        binding = PopupWindowCommentBinding.inflate(LayoutInflater.from(context));
        binding.setViewModel(new CommentViewModel(type));
        // Bound at once so the hidden items are already gone when the content is measured.
        binding.executePendingBindings();
        View view = binding.getRoot();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable lets outside touches dismiss a focusable popup on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_black_0)));
    }

    /**
     * A null listener makes both items do nothing.
     */
    public void setListener(RateMenuListener listener) {
        this.listener = listener;
    }

    /**
     * POPUP_TYPE_ALL offers delete and copy, POPUP_TYPE_COPY only copy.
     */
    public enum RateMenuType {
        POPUP_TYPE_ALL, POPUP_TYPE_COPY
    }

    public interface RateMenuListener {
        void onCopy();

        void onDelete();
    }

    /**
     * Not static, so each view model keeps a reference to its popup. The binding observes the
     * three visibility fields, not the model.
     */
    public class CommentViewModel extends BaseViewModel {
        public final ObservableInt showDelView = new ObservableInt(View.VISIBLE);
        public final ObservableInt showCopyView = new ObservableInt(View.VISIBLE);
        public final ObservableInt showSplitView = new ObservableInt(View.VISIBLE);

        CommentViewModel(RateMenuType type) {
            if (type == RateMenuType.POPUP_TYPE_COPY) {
                // The line between the two items goes with the delete item.
                showDelView.set(View.GONE);
                showSplitView.set(View.GONE);
            }
        }

        public void onDeleteClick() {
            if (listener != null) {
                listener.onDelete();
            }
        }

        public void onCopyClick() {
            if (listener != null) {
                listener.onCopy();
            }
        }
    }
}
