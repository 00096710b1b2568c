/*
 * Holds the state of the comment screen for one event: the card, its rates split into thumb-ups
 * and comments, the reply target and draft text, and the observable fields the layout binds to.
 * loadCard fetches the card, sets the observables and splits the rates inside its map step, then
 * calls Callback.showCard. Adding or removing a rate goes through RateRepository, and only on
 * success does it update the card's rate list and the local lists before calling refreshComments.
 * Every call into the view is guarded by isViewAttached.
 */
package com.torvirel.qihua.pages.feed;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.source.repository.EventRepository;
import com.torvirel.qihua.data.source.repository.RateRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DateUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.CommentView;
import com.torvirel.qihua.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class CommentViewModel extends BasePresenter<CommentViewModel.Callback> {

    /**
     * Implemented by CardActionListener, which the fragment attaches in onCreate.
     */
    interface Callback extends BasePresenter.PresenterView {
        void onClose();
        void showCardMenu(View anchor, FeedCard card);
        void showRateMenu(View anchor, Rate rate, FeedCard card);
        void showCard(FeedCard card);
        void setReply(FeedCard card, Rate rate);
        void refreshComments();
    }

    /**
     * 0 means no event; loadCard then makes no request.
     */
    private long eventId;
    private FeedCard card;
    /**
     * replyTarget is set by setReplyTarget and draftText by the text watcher. Both are cleared
     * after a comment is sent successfully.
     */
    private Rate replyTarget;
    private String draftText;

    /**
     * Set by loadCard to the current user's thumb-up when one is found among the card's rates.
     */
    private Rate likedRate;
    private List<Rate> comments;
    private List<Rate> thumbUps;

    /**
     * These fields all start as GONE and are switched by loadCard once the card arrives.
     */
    public ObservableInt cardVisibility;
    public ObservableInt imageVisibility;
    public ObservableInt oneImageVisibility;
    public ObservableInt textVisibility;
    public ObservableInt rateVisibility;
    public ObservableBoolean liked;
    public ObservableInt locationColor;

    public CommentViewModel(long eventId) {
        this.eventId = eventId;
        this.cardVisibility = new ObservableInt(View.GONE);
        this.imageVisibility = new ObservableInt(View.GONE);
        this.oneImageVisibility = new ObservableInt(View.GONE);
        this.textVisibility = new ObservableInt(View.GONE);
        this.rateVisibility = new ObservableInt(View.GONE);
        this.liked = new ObservableBoolean(false);
        // Starts as the blue location color; loadCard switches it to grey when the card has no
        // location.
        this.locationColor = new ObservableInt(DisplayUtils.getColor(R.color.color_38bbff));

        this.thumbUps = new ArrayList<>();
        this.comments = new ArrayList<>();
    }

    public static CommentViewModel create(long eventId) {
        return new CommentViewModel(eventId);
    }

    public void onMenuClick(View view) {
        if (isViewAttached())
            this.view.showCardMenu(view, card);
    }

    /**
     * Builds a thumb-up for the card's event from the current user. On success the returned rate
     * is given the user object and then added to both the card's rates and thumbUps.
     */
    void addThumbUp(final FeedCard card) {
        if (card != null) {
            Rate rate = new Rate();
            rate.setEventId(card.getEvent().getId());
            rate.setUserId(requireUser().getId());
            rate.setType(Rate.Type.THUMB_UP);
            RateRepository.getInstance().addRate(rate)
                    .compose(RxSchedulers.<Rate>applySchedulers())
                    .subscribe(new ResultSubscriber<Rate>() {
                        @Override
                        protected void onEvent(Rate value) {
                            value.setUser(requireUser());
                            //add rate to card
                            card.getRates().add(value);
                            thumbUps.add(value);
                            if (isViewAttached())
                                view.refreshComments();
                        }
                    });
        }
    }

    /**
     * Matches by id in all three lists because the rate may be a thumb-up or a comment. For
     * example, deleting comment 42 removes it from the card's rates and from comments, and
     * thumbUps is left unchanged.
     */
    void removeRate(final FeedCard card, final Rate rate) {
        if (rate != null) {
            RateRepository.getInstance().delRate(rate.getId())
                    .compose(RxSchedulers.<Rate>applySchedulers())
                    .subscribe(new ResultSubscriber<Rate>() {
                        @Override
                        protected void onEvent(Rate value) {
                            //remove rate from card
                            CollectionUtils.removeIf(card.getRates(), new CollectionUtils.Predicate<Rate>() {
                                @Override
                                public boolean test(Rate r) {
                                    return r.getId() == rate.getId();
                                }
                            });
                            CollectionUtils.removeIf(thumbUps, new CollectionUtils.Predicate<Rate>() {
                                @Override
                                public boolean test(Rate r) {
                                    return r.getId() == rate.getId();
                                }
                            });
                            CollectionUtils.removeIf(comments, new CollectionUtils.Predicate<Rate>() {
                                @Override
                                public boolean test(Rate r) {
                                    return r.getId() == rate.getId();
                                }
                            });
                            if (isViewAttached())
                                view.refreshComments();
                        }
                    });
        }
    }

    public void setReplyTarget(Rate rate) {
        replyTarget = rate;
    }

    /**
     * The map step stores the card, sets every observable and appends the card's rates to thumbUps
     * and comments before the subscriber calls showCard. textVisibility is only ever switched to
     * VISIBLE here.
     */
    public void loadCard() {
        if (eventId != 0L) {
            EventRepository.getInstance().getCard(eventId)
                    .map(new Func1<FeedCard, FeedCard>() {
                        // The card is stored and the observables are set only while a view is
                        // attached. Otherwise the card passes through unchanged.
                        public FeedCard mapCard(FeedCard card) {
                            if (card != null && isViewAttached()) {
                                CommentViewModel.this.card = card;
                                cardVisibility.set(View.VISIBLE);
                                if (CommentViewModel.this.card.hasImage()) {
                                    imageVisibility.set(View.VISIBLE);
                                } else {
                                    imageVisibility.set(View.GONE);
                                }
                                if (CommentViewModel.this.card.hasOneImage()) {
                                    oneImageVisibility.set(View.VISIBLE);
                                } else {
                                    oneImageVisibility.set(View.GONE);
                                }
                                if (CommentViewModel.this.card.hasText()) {
                                    textVisibility.set(View.VISIBLE);
                                }
                                if (StringUtils.isNotBlank(CommentViewModel.this.card.getLocationString())) {
                                    locationColor.set(DisplayUtils.getColor(R.color.color_38bbff));
                                } else {
                                    locationColor.set(DisplayUtils.getColor(R.color.color_b8b8b8));
                                }
                                //handle thumb up and like
                                if (CollectionUtils.isNotEmpty(CommentViewModel.this.card.getRates())) {
                                    rateVisibility.set(View.VISIBLE);
                                    for (Rate rate : CommentViewModel.this.card.getRates()) {
                                        if (rate.getType() == Rate.Type.THUMB_UP) {
                                            thumbUps.add(rate);
                                            //if has liked this card
                                            if (requireUser() != null && rate.getUserId() == requireUser().getId()){
                                                likedRate = rate;
                                                liked.set(true);
                                            }
                                        } else if (rate.getType() == Rate.Type.COMMENT) {
                                            comments.add(rate);
                                        }
                                    }
                                }
                            }
                            return card;
                        }

                        @Override
                        public FeedCard call(FeedCard feedCard) {
                            return mapCard(feedCard);
                        }
                    }).compose(RxSchedulers.<FeedCard>applySchedulers())
                    .subscribe(new ResultSubscriber<FeedCard>() {
                        @Override
                        protected void onEvent(FeedCard value) {
                            if (value != null && isViewAttached()) {
                                view.showCard(value);
                            }
                            // Called even when no card came back, so the bound getters
                            // re-evaluate; with card still null they return empty text and the
                            // placeholder avatar.
                            CommentViewModel.this.notifyChange();
                        }
                    });
        }
    }

    /**
     * Returns an empty string until a card is loaded; the same holds for the getters below.
     */
    public String getCardTimeText() {
        return card != null ? DateUtils.formatTimeNotYear(card.getCardTime()) : "";
    }

    public String getEventText() {
        return card != null && card.getEvent() != null ? card.getEvent().getText() : "";
    }

    public String getUserName() {
        return card != null ? card.getUserName() : "";
    }

    /**
     * A loaded card with a blank location shows the travel_no_location string instead.
     */
    public String getLocationText() {
        return card != null ? (StringUtils.isNotBlank(card.getLocationString()) ? card.getLocationString() : DisplayUtils.getString(R.string.travel_no_location)) : "";
    }

    /**
     * Loads a 96x96 avatar when the card has an avatar URL and uses the placeholder otherwise.
     */
    public com.facebook.drawee.interfaces.DraweeController getAvatar() {
        if (card != null) {
            return StringUtils.isNotBlank(card.getUserAvatar()) ?
                    DisplayUtils.loadResizedImage(card.getUserAvatar(), UrlUtils.ImageStyle.IMG_96X96, 96, 96, null) : DisplayUtils.getPlaceholderImage();
        }
        return DisplayUtils.getPlaceholderImage();
    }

    /**
     * A tap on a comment asks the view to reply to that comment's author.
     */
    public CommentView.ItemClickListener getCommentListener() {
        return new CommentView.ItemClickListener() {
            @Override
            public void onItemClick(Rate rate) {
                if (isViewAttached())
                    view.setReply(card, rate);
            }
        };
    }

    public CommentView.ItemLongClickListener getItemLongClickListener() {
        return new CommentView.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View anchor, Rate rate) {
                if (isViewAttached())
                    view.showRateMenu(anchor, rate, card);
            }
        };
    }

    public void onBackClick() {
        if (isViewAttached())
            view.onClose();
    }

    /**
     * Sends only on IME_ACTION_SEND with a loaded card and a non-blank draft. It returns true as
     * soon as the request starts, before the server answers. The reply target is copied into a
     * final local because replyTarget can change before the response arrives.
     */
    public TextView.OnEditorActionListener getEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                if (id == EditorInfo.IME_ACTION_SEND && card != null && StringUtils.isNotBlank(draftText)) {
                    Rate rate = new Rate();
                    rate.setEventId(card.getEvent().getId());
                    rate.setUserId(requireUser().getId());
                    rate.setText(draftText);
                    rate.setType(Rate.Type.COMMENT);
                    final Rate reply = replyTarget;
                    if (replyTarget != null) {
                        rate.setReplyUserId(replyTarget.getUserId());
                    }
                    RateRepository.getInstance().addRate(rate)
                            .compose(RxSchedulers.<Rate>applySchedulers())
                            .subscribe(new ResultSubscriber<Rate>() {
                                @Override
                                protected void onEvent(Rate value) {
                                    value.setUser(requireUser());
                                    if (reply != null) {
                                        value.setReplyUser(reply.getUser());
                                    }
                                    card.getRates().add(value);
                                    comments.add(value);
                                    // The reply target and draft are reset only after the server
                                    // accepts the comment, so a failed send keeps them.
                                    replyTarget = null;
                                    draftText = "";
                                    if (isViewAttached())
                                        view.refreshComments();
                                }
                            });
                    handled = true;
                }
                return handled;
            }
        };
    }

    /**
     * Keeps draftText in step with the input, because the editor action reads the draft from here.
     */
    public TextWatcher getTextWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                draftText = text;
            }
        };
    }

    /**
     * Returns the same list instance that addThumbUp and removeRate change; getComments below does
     * the same.
     */
    public List<Rate> getThumbUps() {
        return thumbUps;
    }

    public List<Rate> getComments() {
        return comments;
    }

    public FeedCard getCard() {
        return card;
    }
}
