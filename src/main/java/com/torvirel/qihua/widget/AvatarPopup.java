/*
 * Builds the sheet's content in code as a white vertical column: the pick item, a 6dp grey split,
 * then the cancel item, each click forwarded to the one listener field. The content is measured
 * before it is set, and touches outside or back dismiss the popup. Neither item dismisses on its
 * own, so closing is left to the listener.
 */
package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;

/**
 * Avatar sheet that spans the full width and slides up: pick an image, or cancel. It has no
 * layout of its own, so the two items are built here.
 */
public class AvatarPopup extends PopupWindow {
    /**
     * Read when an item is clicked rather than captured at construction, so setPopupListener works
     * before or after the popup is shown.
     */
    private AvatarPopupListener listener;

    public AvatarPopup(Context context) {
        super();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(createItem(context, context.getString(R.string.avatar_pick), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPickImage();
                }
            }
        }));
        // Full-width band 6dp high that separates the pick item from cancel.
        View split = new View(context);
        split.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f7f7f7));
        content.addView(split, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(context, 6)));
        content.addView(createItem(context, context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }));
        // Unspecified specs give the content's natural size, so its measured height is known
        // before the popup is first shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable is set because on older platform versions PopupWindow only closes
        // on outside touches and back when it has one.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_black_0)));
        setAnimationStyle(R.style.slide_pop_up_anim);
    }

    /**
     * 48dp high, centred text in the standard body colour.
     */
    private static View createItem(Context context, String text, View.OnClickListener onClick) {
        AppCompatTextView item = new AppCompatTextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        // Explicit params fix the item at full width and 48dp high, converted to pixels for the
        // current screen density; addView uses them since it is given none.
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(context, 48)));
        item.setOnClickListener(onClick);
        return item;
    }

    /**
     * A null listener makes both items do nothing; the listener closes the popup.
     */
    public void setPopupListener(AvatarPopupListener listener) {
        this.listener = listener;
    }

    public interface AvatarPopupListener {
        void onCancel();

        void onPickImage();
    }
}
