/*
 * Implements the comment screen's view-model callbacks by acting on the owning CommentFragment,
 * its binding and its view model. It opens popup menus for the card and for single rates, binds
 * the card's images, opens the image preview and toggles the comment input. Rate changes go back
 * through the view model's addThumbUp and removeRate, which call refreshComments after the server
 * answers, so the rate list is rebound from the view model's thumbUps and comments lists. It
 * reuses the fragment's imageAdapter and divider fields, so showCard relies on initViews having
 * created the adapter.
 */
package com.torvirel.qihua.pages.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.pages.detail.ImagePreviewFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.widget.CardMenuPopup;
import com.torvirel.qihua.widget.DividerDecoration;
import com.torvirel.qihua.widget.RateMenuPopup;

import java.util.ArrayList;
import java.util.List;

class CardActionListener implements CommentViewModel.Callback {
    final CommentFragment fragment;

    CardActionListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hands the card id and travel id back to the caller only when a card has been loaded. With no
     * card the fragment is popped without a result.
     */
    @Override
    public void onClose() {
        Bundle args = new Bundle();
        FeedCard card = fragment.getViewModel().getCard();
        if (card != null) {
            args.putLong("EVENT_ID", card.getId());
            args.putLong("TRAVEL_ID", fragment.travelId );
            fragment.setFragmentResult(Activity.RESULT_OK, args);
        }
        fragment.popBackStack();
    }

    @Override
    public void showCardMenu(View anchor, final FeedCard card) {
        // An event id of 0 is rejected with a toast and no menu opens, because addThumbUp uses
        // this id as the new rate's event id.
        if (card.getEvent().getId() == 0L){
            ToastUtils.showToast(R.string.card_menu_action_error);
            return;
        }
        CardMenuPopup mPopup = new CardMenuPopup(fragment.getContext(), card);
        mPopup.hideDeleteItem();
        mPopup.setup();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Puts the popup's right edge on the anchor's left edge and centres it vertically on the
        // anchor. For an anchor at (300, 800) that is 40 high and a 200x100 popup, x = 300 - 200 =
        // 100 and y = 800 - 50 + 20 = 770.
        mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] - mPopup.getContentView().getMeasuredWidth(), location[1]
                        - mPopup.getContentView().getMeasuredHeight() / 2 + anchor.getMeasuredHeight() / 2);
        mPopup.setListener(new CardMenuPopup.CardMenuListener() {
            @Override
            public void onDeleteCard(FeedCard card) {

            }

            @Override
            public void onRateAction(FeedCard card, Rate thumbUpRate) {
                // A non-null rate is the user's existing thumb-up and is deleted; otherwise a new
                // thumb-up is added. The one menu item therefore toggles the like.
                if (thumbUpRate != null) {
                    fragment.getViewModel().removeRate(card, thumbUpRate);
                }else{
                    fragment.getViewModel().addThumbUp(card);
                }
            }

            @Override
            public void onReply(FeedCard card) {
                if (card != null){
                    // Opens the input with no reply target, so the comment goes to the card
                    // itself. The hint replaces any "@nick:" hint left by setReply.
                    fragment.setBodyVisibility(View.VISIBLE);
                    fragment.getViewModel().setReplyTarget(null);
                    fragment.getBinding().commentEventText.setHint(R.string.say_something);
                }
            }
        });
    }

    @Override
    public void showRateMenu(View anchor, final Rate rate, final FeedCard card) {

        // The user's own rates get POPUP_TYPE_ALL and everyone else's get POPUP_TYPE_COPY.
        final RateMenuPopup.RateMenuType menuType = rate.isMyRate() ? RateMenuPopup.RateMenuType.POPUP_TYPE_ALL
                : RateMenuPopup.RateMenuType.POPUP_TYPE_COPY;
        final RateMenuPopup mPopup = new RateMenuPopup(fragment.getContext(), menuType);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Centres the popup horizontally on the screen and lifts it above the anchor by one anchor
        // height. With a screen 1080 wide and a popup 400 wide, x = 340; with the anchor top at
        // 900, anchor height 60 and popup height 120, y = 900 - 120 - 60 = 720.
        mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, (DisplayUtils.getScreenWidth() - mPopup
                        .getContentView().getMeasuredWidth()) / 2,
                location[1] - mPopup.getContentView().getMeasuredHeight() - anchor.getMeasuredHeight());

        mPopup.setListener(new RateMenuPopup.RateMenuListener() {
            @Override
            public void onCopy() {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip =
                        android.content.ClipData.newPlainText("", rate.getText());
                clipboard.setPrimaryClip(clip);
                mPopup.dismiss();
            }

            @Override
            public void onDelete() {
                // The rate leaves the lists only after the server confirms the delete, in
                // removeRate's subscriber.
                fragment.getViewModel().removeRate(card, rate);
                mPopup.dismiss();
            }
        });
    }

    /**
     * Binds the rates from lists that loadCard's map step has already filled. When hasImage is
     * true the images go into a grid with two columns for exactly two resources and three columns
     * otherwise: 2 resources give span 2, and 5 resources give span 3. When hasImage is false but
     * hasOneImage is true, the first resource loads into the single image view.
     */
    @Override
    public void showCard(final FeedCard card) {
        //show rates
        fragment.getBinding().commentEventView.bindRates(fragment.getViewModel().getThumbUps(),
                fragment.getViewModel().getComments());
        if (card.hasImage()) {
            if (card.getResources().size() == 2) {
                fragment.getBinding().commentEventImageContentMulti.setLayoutManager(new GridLayoutManager(fragment.getContext(), 2));
                // The previous divider is removed before a new one is added. Without this, every
                // showCard call would stack another decoration on the grid.
                if (fragment.divider != null) {
                    fragment.getBinding().commentEventImageContentMulti.removeItemDecoration(fragment.divider);
                }
                fragment.divider = new DividerDecoration.DividerBuilder(fragment.getContext())
                        .setColor(Color.WHITE)
                        .setSize(R.dimen.divider_width)
                        .setSpanCount(2).build();
            } else {
                fragment.getBinding().commentEventImageContentMulti.setLayoutManager(new GridLayoutManager(fragment.getContext(), 3));
                if (fragment.divider != null) {
                    fragment.getBinding().commentEventImageContentMulti.removeItemDecoration(fragment.divider);
                }
                fragment.divider = new DividerDecoration.DividerBuilder(fragment.getContext())
                        .setColor(Color.WHITE)
                        .setSize(R.dimen.divider_width)
                        .setSpanCount(3).build();
            }
            fragment.getBinding().commentEventImageContentMulti.addItemDecoration(fragment.divider);
            fragment.imageAdapter.setResources(card.getResources());
            fragment.imageAdapter.setImageListener(new FeedAdapter.ResourceClickListener() {
                @Override
                public void onImageClicked(List<Resource> resources, int position, String uri) {
                    handleImageClick(card, position);
                }
            });
        } else if (card.hasOneImage()) {
            // The single image uses the 512x288 CDN style, while the preview in handleImageClick
            // uses 1024x580.
            Resource resource = card.getResources().get(0);
            //load single image
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_512X288, resource.getUri())))
                    .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                    .setProgressiveRenderingEnabled(true)
                    .build();
            // Passing the view's current controller lets Fresco reuse it instead of building a new
            // one from scratch.
            @SuppressWarnings("unchecked")
            DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(fragment.getBinding().commentEventImageContentOne.getController())
                    .build();
            fragment.getBinding().commentEventImageContentOne.setController(ctrl);
            fragment.getBinding().commentEventImageContentOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleImageClick(card, 0);
                }
            });
        }
    }

    /**
     * While the input body is visible, a tap only closes it. Otherwise the preview opens with
     * every resource's URL and starts at the tapped index; for example, tapping the second of
     * three images gives position 1.
     */
    void handleImageClick(FeedCard card, int position) {
        if (fragment.getBinding().commentEventTextBody.getVisibility() == View.VISIBLE) {
            fragment.setBodyVisibility(View.GONE);
        } else {
            ArrayList<String> uris = new ArrayList<>();
            for (Resource resource : card.getResources()) {
                uris.add(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_1024X580, resource.getUri()));
            }
            ImagePreviewFragment.ImagePreviewConfig config = new ImagePreviewFragment.ImagePreviewConfig()
                    .setImageUrls(uris)
                    .setPosition(position)
                    .setLikeEnabled(true)
                    .setEventId(card.getId())
                    .setTitle(card.getText());
            fragment.showDialog(ImagePreviewFragment.newInstance(config));
        }
    }

    @Override
    public void setReply(FeedCard card, Rate replyTarget) {
        if (card != null && replyTarget != null) {
            fragment.setBodyVisibility(View.VISIBLE);
            fragment.getViewModel().setReplyTarget(replyTarget);
            fragment.getBinding().commentEventText.setHint("@" + replyTarget.getUser().getNick() + ":");
            fragment.getBinding().commentEventText.setText("");
        }
    }

    @Override
    public void refreshComments() {
        //clear draft and hide input keyboard
        fragment.setBodyVisibility(View.GONE);
        fragment.getBinding().commentEventText.setText("");
        fragment.getBinding().commentEventView.bindRates(fragment.getViewModel().getThumbUps(), fragment.getViewModel().getComments());
    }
}
