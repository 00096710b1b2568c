/*
 * Shows a data-bound session menu in a popup window and routes the layout's three click handlers
 * to a SessionMenuListener: one to onPrimaryClick, the others to onItemClick with 0 and 1. The
 * view model is created and bound in the constructor; setMenuListener hands it the listener later,
 * and until then clicks do nothing.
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
import com.torvirel.qihua.databinding.PopupWindowSessionMenuBinding;
import com.torvirel.qihua.pages.base.BaseViewModel;

public class SessionMenuPopup extends PopupWindow{

    private PopupWindowSessionMenuBinding binding;

    public SessionMenuPopup(Context context){
        super();
        binding = PopupWindowSessionMenuBinding.inflate(LayoutInflater.from(context));
        binding.setViewModel(new SessionMenuViewModel());
        View view = binding.getRoot();
        // Measuring unconstrained up front makes the content's measured width and height readable
        // before the popup is first shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        // Setting a background drawable, together with outside-touchable and focusable, lets
        // touches outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_black_0)));
        setAnimationStyle(R.style.slide_pop_down_anim);
    }

    /**
     * Call after the content changes so the measured size reflects the current layout.
     */
    public void measureContent(){
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setMenuListener(SessionMenuListener listener){
        if(binding != null){
            binding.getViewModel().setListener(listener);
        }
    }

    public interface SessionMenuListener{
        void onPrimaryClick();
        void onItemClick(int item);
    }

    public class SessionMenuViewModel extends BaseViewModel{
        private SessionMenuListener listener;

        public void setListener(SessionMenuListener listener) {
            this.listener = listener;
        }

        public void onWechatClick(){
            if(listener != null){
                listener.onPrimaryClick();
            }
        }

        public void onWechatFriendClick(){
            if(listener != null){
                listener.onItemClick(0);
            }
        }

        public void onWechatMomentClick(){
            if(listener != null){
                listener.onItemClick(1);
            }
        }
    }
}
