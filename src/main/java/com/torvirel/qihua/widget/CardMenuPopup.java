package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.databinding.PopupWindowCardMenuBinding;
import com.torvirel.qihua.pages.base.BaseViewModel;
import com.torvirel.qihua.utils.DisplayUtils;

/**
 * Menu of a feed card: delete, comment and like (or unlike). Call hideDeleteItem, if needed,
 * before setup; setup binds and measures the content, so its size is known before showing. Each
 * item closes the menu after telling the listener.
 */
public class CardMenuPopup extends PopupWindow {
    private PopupWindowCardMenuBinding binding;
    private final FeedCard card;
    private CardMenuListener listener;

    public CardMenuPopup(Context context, FeedCard card) {
        super();
        this.card = card;
        binding = PopupWindowCardMenuBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable lets outside touches dismiss a focusable popup on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_black_0)));
    }

    /**
     * For cards of other users: the delete item and the line beside it are removed.
     */
    public void hideDeleteItem() {
        binding.deleteCard.setVisibility(View.GONE);
        if (binding.splitOne != null) {
            binding.splitOne.setVisibility(View.GONE);
        }
    }

    public void setup() {
        binding.setViewModel(new CardMenuViewModel());
        // The like text is bound now rather than on the next frame, so the measured width
        // includes it.
        binding.executePendingBindings();
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * A null listener makes every item only close the menu.
     */
    public void setListener(CardMenuListener listener) {
        this.listener = listener;
    }

    /**
     * The current user's thumb-up on the card, or null if there is none.
     */
    private Rate findMyThumbUp() {
        if (card == null || card.getRates() == null) {
            return null;
        }
        for (Rate rate : card.getRates()) {
            if (rate != null && rate.getType() == Rate.Type.THUMB_UP && rate.isMyRate()) {
                return rate;
            }
        }
        return null;
    }

    public interface CardMenuListener {
        void onDeleteCard(FeedCard card);

        /**
         * rate is the user's own thumb-up to remove, or null to add one.
         */
        void onRateAction(FeedCard card, Rate rate);

        void onReply(FeedCard card);
    }

    /**
     * Not static, so each view model keeps a reference to its popup.
     */
    public class CardMenuViewModel extends BaseViewModel {

        public String getLikeText() {
            return DisplayUtils.getString(findMyThumbUp() != null ? R.string.card_unlike : R.string.card_like);
        }

        public void onDeleteClick() {
            dismiss();
            if (listener != null) {
                listener.onDeleteCard(card);
            }
        }

        public void onCommentClick() {
            dismiss();
            if (listener != null) {
                listener.onReply(card);
            }
        }

        public void onLikeClick() {
            dismiss();
            if (listener != null) {
                listener.onRateAction(card, findMyThumbUp());
            }
        }
    }
}
