/*
 * Per-card presenter for one feed row. bindCard resets all observable view state, derives the
 * visibilities and location colour from the card, splits its rates into thumb-ups and comments
 * while marking whether the signed-in user liked it, and then calls notifyChange. The getters read
 * straight from the bound card, so bindCard must run before any of them. Click handlers forward to
 * the attached CardActions view, and only when one is attached. Tapping a local card whose upload
 * failed retries the upload and clears the failed flag up front, setting it back if the retry
 * errors.
 */
package com.torvirel.qihua.pages.feed;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.source.repository.EventRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.pages.feed.TravelFeedFragment.CardActions;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DateUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.CommentView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardFeedViewModel extends BasePresenter<CardActions> {

    /**
     * Card currently shown; a recycled row holder reuses this view model, so every bindCard
     * replaces it.
     */
    private FeedCard card;
    /**
     * Thumb-up left by the signed-in user on the bound card, or null if there is none; reset
     * clears it before each bind.
     */
    private Rate currentUserRate;

    /**
     * Both rate lists are created once and only cleared afterwards, so getThumbUps and getComments
     * keep returning the same list objects across binds.
     */
    private List<Rate> thumbUps;
    private List<Rate> comments;
    /**
     * Read by the layout; reset swaps in new instances on every bind, which is why bindCard ends
     * with notifyChange so the binding re-reads these fields.
     */
    public ObservableInt imageVisibility;
    public ObservableInt textVisibility;
    public ObservableInt ratesVisibility;
    public ObservableBoolean liked;
    public ObservableInt locationVisibility;
    public ObservableInt replyVisibility;
    public ObservableInt privacyVisibility;
    public ObservableInt locationColor;
    public ObservableInt oneImageVisibility;

    /**
     * Instances come from create(); the constructor runs reset so the fields are non-null before
     * any bind.
     */
    private CardFeedViewModel() {
        reset();
    }

    /**
     * Defaults: every section is GONE except the location row, liked is false and the location
     * colour is color_38bbff; bindCard then overrides what the card needs.
     */
    private void reset() {
        imageVisibility = new ObservableInt(View.GONE);
        oneImageVisibility = new ObservableInt(View.GONE);
        textVisibility = new ObservableInt(View.GONE);
        ratesVisibility = new ObservableInt(View.GONE);
        liked = new ObservableBoolean(false);
        locationColor = new ObservableInt(DisplayUtils.getColor(R.color.color_38bbff));
        privacyVisibility = new ObservableInt(View.GONE);
        locationVisibility = new ObservableInt(View.VISIBLE);
        replyVisibility = new ObservableInt(View.GONE);
        if(thumbUps==null) {
            thumbUps = new ArrayList<>();
        }
        thumbUps.clear();
        if(comments==null) {
            comments = new ArrayList<>();
        }
        currentUserRate = null;
        comments.clear();
    }

    public static CardFeedViewModel create() {
        return new CardFeedViewModel();
    }


    /**
     * Guests, or having no user, get the guest dialog. Remote cards open the card menu. A local
     * card reacts only when its upload failed and it has a non-blank real id; otherwise the tap
     * does nothing.
     */
    public void onClick(View view) {
        if(isViewAttached()) {
            if(AppApplication.getAppInstance().getCurrentUser()==null|| AppApplication.getAppInstance().getCurrentUser().isGuest()) {
                this.view.showGuestDialog();
            } else {
                if(card.getType()==FeedCard.TYPE.LOCAL) {
                    if(card.isUploadFailed()&&StringUtils.isNotBlank(card.getRealId())) {
                        // The card is captured because the row may be rebound to another card
                        // before the retry finishes; the callbacks update the captured card and
                        // refresh the icon only if this view model still shows it.
                        final FeedCard retryCard = card;
                        // Clearing the flag before the request, together with the notify below,
                        // switches the icon to the uploading state at once.
                        card.setUploadFailed(false);
                        EventRepository.getInstance().retryEvent(card.getRealId())
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe(new ResultSubscriber<AddEvent>() {
                                    @Override
                                    protected void onEvent(AddEvent addEvent) {
                                        retryCard.setUploadFailed(false);
                                        if(card==retryCard) {
                                            notifyPropertyChanged(BR.menuIcon);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // Base error handling runs first; then the card is marked
                                        // failed again so the user can retry.
                                        super.onError(t);
                                        retryCard.setUploadFailed(true);
                                        if(card==retryCard) {
                                            notifyPropertyChanged(BR.menuIcon);
                                        }
                                    }
                                });
                        notifyPropertyChanged(BR.menuIcon);
                    }
                } else {
                    this.view.showCardMenu(view,card);
                }
            }
        }
    }

    /**
     * Because reset ran first, sections that are only set to VISIBLE here, such as text and
     * privacy, stay GONE for cards that lack them.
     */
    void bindCard(FeedCard feedCard) {
        reset();
        this.card = feedCard;
        if(card.hasImage()) {
            imageVisibility.set(View.VISIBLE);
        } else {
            imageVisibility.set(View.GONE);
        }
        if(card.hasOneImage()) {
            oneImageVisibility.set(View.VISIBLE);
        } else {
            oneImageVisibility.set(View.GONE);
        }
        if(card.hasText()) {
            textVisibility.set(View.VISIBLE);
        }
        if(StringUtils.isNotBlank(card.getLocationString())) {
            locationColor.set(DisplayUtils.getColor(R.color.color_38bbff));
        } else {
            locationColor.set(DisplayUtils.getColor(R.color.color_b8b8b8));
        }
        // Private and group events both show the privacy indicator; any other visibility leaves it
        // hidden.
        if(card.getEvent().getVisibility()==Visibility.PRIVATE||card.getEvent().getVisibility()==Visibility.GROUP) {
            privacyVisibility.set(View.VISIBLE);
        }
        if(CollectionUtils.isNotEmpty(card.getRates())) {
            ratesVisibility.set(View.VISIBLE);
            // Rates of any type other than thumb-up or comment are skipped.
            for(Rate rate:card.getRates()) {
                if(rate.getType()==Rate.Type.THUMB_UP) {
                    thumbUps.add(rate);
                    // Only a thumb-up from the signed-in user sets liked and currentUserRate; if
                    // several match, the last one in the list wins.
                    if(requireUser() !=null&&rate.getUserId()==requireUser().getId()) {
                        currentUserRate = rate;
                        liked.set(true);
                    }
                } else if(rate.getType()==Rate.Type.COMMENT) {
                    comments.add(rate);
                }
            }
        }

        notifyChange();
    }

    public List<Rate> getThumbUps() {
        return thumbUps;
    }

    public List<Rate> getComments() {
        return comments;
    }

    public String getUserName() {
        return card.getUserName();
    }

    /**
     * Elapsed minutes are truncated, so a card 59 min 59 s old gives 59 and uses the card_time
     * string, while 60 minutes or more shows the date without the year. A card time in the future
     * gives a negative count, which also uses card_time.
     */
    public String getCardTimeText() {
        Date now = new Date();
        long minutes = (now.getTime()-card.getCardTime().getTime())/(60*1000);
        if(minutes<60) {
            return StringUtils.getFormattedString(R.string.card_time,minutes);
        } else {
            return DateUtils.formatTimeNotYear(card.getCardTime());
        }
    }

    public String getEventText() {
        return card.getEvent()==null?"":card.getEvent().getText();
    }

    public void onCardClicked() {
        if(isViewAttached()) {
            view.onCardTapped(card);
        }
    }

    public int getStatusIcon() {
        // Local cards show the upload state, failed or uploading; remote cards show the overflow
        // menu icon.
        return card.getType()==FeedCard.TYPE.LOCAL?card.isUploadFailed()?R.drawable.upload_failed:R.drawable.uploading:R.drawable.more_vertical;
    }

    public int getVisibilityIcon() {
        // Returns 0, meaning no drawable, for visibilities other than private and group.
        return card.getEvent().getVisibility()==Visibility.PRIVATE?R.drawable.icon_private:card.getEvent().getVisibility()==Visibility.GROUP?R.drawable.ic_group_g_2:0;
    }

    public String getLocationText() {
        return StringUtils.isNotBlank(card.getLocationString())?card.getLocationString(): DisplayUtils.getString(R.string.travel_no_location);
    }

    public DraweeController getAvatarImage() {
        // A non-blank avatar URL is loaded at the 96x96 image style; a blank one gets the
        // placeholder.
        return StringUtils.isNotBlank(card.getUserAvatar()) ? DisplayUtils.loadResizedImage(card.getUserAvatar(), UrlUtils.ImageStyle.IMG_96X96, 96, 96, null) : DisplayUtils.getPlaceholderImage();

    }

    /**
     * A new listener is built on each call; tapping a comment asks the view to reply to that rate
     * on this card.
     */
    public CommentView.ItemClickListener getCommentListener() {

        return new CommentView.ItemClickListener() {
            @Override
            public void onItemClick(Rate rate) {
                if(isViewAttached()) {
                    view.replyToRate(card,rate);
                }
            }
        };
    }

    public CommentView.ItemLongClickListener getRateListener() {
        return new CommentView.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Rate rate) {
                if(isViewAttached()) {
                    // The qualified this is needed because the parameter named view hides the
                    // presenter's view field.
                    CardFeedViewModel.this.view.showRateMenu(view,rate,card);
                }
            }
        };
    }

    /**
     * FeedAdapter reads this when opening the image preview.
     */
    Rate getCurrentUserRate() {
        return currentUserRate;
    }

    public void onSessionClicked() {
        view.moveToTravelLocation(card.getSessionId());
    }

    /**
     * Listener that deliberately ignores user taps inside the comment view.
     */
    public CommentView.UserClickListener createIgnoreListener() {
        return new CommentView.UserClickListener() {
            @Override
            public void onUserClick(long uid) {
                // ignore
            }
        };
    }
}
