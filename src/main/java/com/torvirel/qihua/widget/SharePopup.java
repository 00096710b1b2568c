/*
 * Shows a data-bound share sheet in a full-width popup that slides up, and routes the layout's
 * three click handlers to a ShareListener as the first, second and third option. The view model is
 * bound in the constructor and gets its listener through setListener; clicks before that are
 * ignored.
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
import com.torvirel.qihua.databinding.PopupWindowShareBinding;
import com.torvirel.qihua.pages.base.BaseViewModel;

public class SharePopup extends PopupWindow {

    private PopupWindowShareBinding binding;

    public SharePopup(Context context){
        super();
        binding = PopupWindowShareBinding.inflate(LayoutInflater.from(context));
        binding.setViewModel(new ShareViewModel());
        View view = binding.getRoot();
        // Measured unconstrained so its size is known before the popup is shown; unlike the
        // session menu, the width then matches the parent.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_black_0)));
        setAnimationStyle(R.style.slide_pop_up_anim);
    }

    public void setListener(ShareListener listener){
        if(null != binding){
            binding.getViewModel().setListener(listener);
        }
    }

    public interface ShareListener{
        void onFirstOption();
        void onSecondOption();
        void onThirdOption();
    }

    public class ShareViewModel extends BaseViewModel{
        private ShareListener listener;

        public void setListener(ShareListener listener) {
            this.listener = listener;
        }

        public void onWechatClick(){
            if(listener != null){
                listener.onFirstOption();
            }
        }

        public void onWechatFriendClick(){
            if(listener != null){
                listener.onSecondOption();
            }
        }

        /**
         * The cancel handler only reports onThirdOption; nothing here dismisses the popup, so the
         * listener has to.
         */
        public void onCancelClick(){
            if(listener != null){
                listener.onThirdOption();
            }
        }
    }
}
