/*
 * Shows one travel as a map with a scrolling feed of cards below it, plus a comment box that takes
 * typed or spoken input. The fragment builds its presenter in onCreate and hands it a
 * TravelActions instance. The presenter then drives the map and the feed through those methods.
 * FeedAdapter reports taps on cards, rates and images through a CardActions instance, and most of
 * those calls lead back into the presenter. The feed and the map share a mapping in which recycler
 * position 0 is a header and the card at adapter index i sits at position i + 1. In landscape the
 * feed and app bar are hidden and the map fills the screen in follow mode; in portrait the feed is
 * shown again.
 */
package com.torvirel.qihua.pages.feed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.PushObject;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.data.bo.Share;
import com.torvirel.qihua.data.bo.ShareWechatObject;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.TravelSettingInfo;
import com.torvirel.qihua.data.source.repository.CfgRepository;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.databinding.DialogConfirmBinding;
import com.torvirel.qihua.databinding.FragmentFeedBinding;
import com.torvirel.qihua.pages.auth.RegisterFragment;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.detail.ImagePreviewFragment;
import com.torvirel.qihua.pages.settings.TravelSettingFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.SpeechJsonParser;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.ViewAnimUtils;
import com.torvirel.qihua.utils.WechatShare;
import com.torvirel.qihua.utils.map.MapIcons;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.CardMenuPopup;
import com.torvirel.qihua.widget.FeedSpacingDecoration;
import com.torvirel.qihua.widget.LoadingDialog;
import com.torvirel.qihua.widget.RateMenuPopup;
import com.torvirel.qihua.widget.SessionMenuPopup;
import com.torvirel.qihua.widget.VoiceInputDialog;
import com.torvirel.qihua.widget.recycler.DividerItemDecoration;
import com.torvirel.qihua.widget.recycler.QRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

/**
 * The presenter is set in onCreate and the binding in onCreateView. Nearly every method here reads
 * both through getViewModel and getBinding, so they assume those two steps have already run.
 */
public class TravelFeedFragment extends BaseFragment<TravelMapPresenter, FragmentFeedBinding> {

    /**
     * Tag used when logging the speech recognizer's init code.
     */
    private static final String LOG_TAG = LogUtils.getTag(TravelFeedFragment.class);

    /**
     * Created in onCreate before any view exists, so initViews can attach it to the recycler. Both
     * action classes read and change it. Card indexes it returns are one lower than recycler
     * positions because position 0 is the header.
     */
    private FeedAdapter         feedAdapter;
    private TextureMapView      mapView;
    private BaiduMap            baiduMap;
    /**
     * Exists only while sounds are enabled. It is created in initSounds and released and set back
     * to null in onDestroy, so every play call checks it for null first.
     */
    private SoundPool           soundPool;
    /**
     * Handles returned by SoundPool.load for the start, end and failure cues. They mean something
     * only for the pool that produced them.
     */
    private int                 startSoundId;
    private int                 endSoundId;
    private int                 failureSoundId;
    /**
     * Decided once in initViews from the ringer mode. It is true only when the ringer is normal,
     * so silent and vibrate modes keep the voice cues quiet.
     */
    private boolean             soundEnabled;
    private VoiceInputDialog    speechDialog;
    /**
     * One loading dialog shared by the share flow and the settings flow. Each request shows it and
     * dismisses it on both success and error.
     */
    private ProgressDialog      progressDialog;
    @SuppressWarnings("unused")
    private boolean             initialized = false;

    private int visibleFlag = 1;
    private int hiddenFlag = 2;
    private int defaultFlag = 0;

    /**
     * Attached to the presenter in onCreate; the presenter calls back into the fragment through
     * this object.
     */
    TravelActions travelActions;

    /**
     * When the soft keyboard reports GONE, the comment box closes as well. Going through
     * setCommentVisible keeps the box open while the voice dialog is showing.
     */
    private KeyboardListener commentBoxKeyboardListener = new KeyboardListener() {
        @Override
        public void onKeyboardStateChanged(int keyboardState) {
            if (keyboardState == View.GONE)
                setCommentVisible(View.GONE);
        }
    };

    /**
     * Packs the travel and the viewing options into the arguments bundle. initViews reads them
     * back under the same keys and passes them to the presenter.
     */
    public static TravelFeedFragment newInstance(Travel travel, long cardStartDate,
                                                 String notifyType, long viewSessionId, boolean needHack) {
        TravelFeedFragment fragment = new TravelFeedFragment();
        Bundle args = new Bundle();
        args.putParcelable("TRAVEL", travel);
        args.putString("TRAVEL_NOTIFY_TYPE", notifyType);
        args.putLong("TRAVEL_CARD_START_DATE", cardStartDate);
        args.putLong("VIEW_SESSION_ID", viewSessionId);
        args.putBoolean("NEED_HACK", needHack);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs the recognizer's init code. Any code other than 0 is also shown to the user in a toast
     * that includes the code.
     */
    private InitListener speechInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(LOG_TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                ToastUtils.showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Receives results from VoiceInputDialog. A recognition error plays the failure cue. Each
     * result is appended to the comment text, and only the last one closes the dialog and plays
     * the end cue.
     */
    private VoiceInputDialog.VoiceResultListener recognizerListener = new VoiceInputDialog.VoiceResultListener() {
        @Override
        public void onError(SpeechError e) {
            if (soundEnabled && soundPool != null)
                soundPool.play(failureSoundId, 1f, 1f, 0, 0, 1f);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            appendSpeechResult(results);
            if (isLast) {
                speechDialog.dismiss();
                if (soundEnabled && soundPool != null)
                    soundPool.play(endSoundId, 1f, 1f, 0, 0, 1f);
            }
        }
    };

    /**
     * Appends rather than replaces, so partial results arrive one after another and build up after
     * whatever the user has already typed.
     */
    private void appendSpeechResult(RecognizerResult results) {
        String text = SpeechJsonParser.parseSpeechResult(results.getResultString());
        getBinding().commentText.append(text);
    }

    /**
     * Callbacks the presenter uses to change this screen: filling the feed, moving the map,
     * showing menus and popups, and opening child pages for result.
     */
    public class TravelActions extends NavigateHomeAction {

        /**
         * Shows the loading dialog, then registers the share with TravelRepository. The id
         * returned becomes the share URL, and the first feed image is loaded as the thumbnail
         * before the webpage goes to WechatShare. Type 0 keeps title and content in place; any
         * other type swaps them, so title "A" and content "B" become SHARE_TITLE "B" and SHARE_DES
         * "A".
         */
        public void shareTravel(int type, Share.Target target, String title, String content) {
            progressDialog.show();
            final ShareWechatObject wechatObject = new ShareWechatObject();
            if (type == 0){
                wechatObject.setSHARE_TITLE(title);
                wechatObject.setSHARE_DES(content);
            } else {
                wechatObject.setSHARE_TITLE(content);
                wechatObject.setSHARE_DES(title);
            }
            wechatObject.setSEND_TYPE(type);
            // Read once here, before the request starts, so the thumbnail comes from the feed as
            // it is at the moment of the tap.
            final String thumbUrl = feedAdapter.getFirstImageUrl();
            Share share = new Share();
            share.setSessionId(getViewModel().getSessionId());
            share.setTravelId(getViewModel().getTravelId());
            share.setTarget(target);
            // The thumbnail is fetched only after the share record exists, because the URL needs
            // the id the server returns.
            TravelRepository.getInstance().shareTravel(share)
                    .flatMap(new Func1<Share, Observable<byte[]>>() {
                        @Override
                        public Observable<byte[]> call(Share share) {
                            // The built-in template is used unless the system config supplies a
                            // non-blank one. The %1$d slot takes the share id, so an id of 42
                            // yields the template with 42 at that slot.
                            String urlTemplate = "https://app.example/share/%1$d";
                            if (AppApplication.getAppInstance().getSysCfg() != null &&
                                    StringUtils.isNotBlank(AppApplication.getAppInstance().getSysCfg().getSHARE_TRAVEL_URL())) {
                                urlTemplate = AppApplication.getAppInstance().getSysCfg().getSHARE_TRAVEL_URL();
                            }
                            // The fixed locale keeps the formatted id the same whatever the device
                            // language.
                            final String shareUrl = String.format(Locale.CHINA, urlTemplate, share.getId());
                            LogUtils.logError(shareUrl);
                            wechatObject.setSHARE_URL(shareUrl);
                            return WechatShare.loadShareThumbnail(thumbUrl);
                        }
                    })
                    .compose(RxSchedulers.<byte[]>applySchedulers())
                    .subscribe(new ResultSubscriber<byte[]>() {
                        @Override
                        protected void onEvent(byte[] shareImage) {
                            // The image must be set before shareWebpage, which sends the finished
                            // object, and the dialog closes just before the share UI appears.
                            wechatObject.setSHARE_IMAGE(shareImage);
                            progressDialog.dismiss();
                            WechatShare.shareWebpage(wechatObject);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Closes the dialog first so an error never leaves it spinning, then
                            // lets ResultSubscriber handle the error its default way.
                            progressDialog.dismiss();
                            super.onError(e);
                        }
                    });

        }

        public void close() {
            popOrFinish();
        }

        /**
         * Reverses the caller's list in place before inserting it at start. Scrolling to
         * cards.size() + 1 accounts for the header, so inserting 3 cards at start 0 lands on
         * position 4, the first card that was already there.
         */
        void insertCards(int start, List<FeedCard> cards) {
            Collections.reverse(cards);
            feedAdapter.insertCards(start, cards);
            getBinding().travelDetail.scrollToPosition(cards.size() + 1);
        }

        void onMapClick() {
        }

        /**
         * Replaces the whole feed, unlike appendCards, which adds to the end.
         */
        void setCards(List<FeedCard> cards) {
            feedAdapter.replaceCards(cards);
        }

        void appendCards(List<FeedCard> cards) {
            feedAdapter.appendCards(cards);
        }

        void refreshCard(FeedCard card) {
            // The adapter index is passed straight to notifyItemChanged, so it follows the
            // adapter's own indexing rather than the recycler position used for scrolling.
            int index = feedAdapter.indexOfCard(card);
            feedAdapter.notifyItemChanged(index);
        }

        void deleteCard(FeedCard feedCard) {
            feedAdapter.removeCard(feedCard);
        }

        /**
         * Closes the box only if it is open, redraws the card so it shows its new state, then
         * empties the input text.
         */
        void resetComment(FeedCard card) {
            if (getBinding().commentTextBody.getVisibility() != View.GONE)
                setCommentVisible(View.GONE);
            int index = feedAdapter.indexOfCard(card);
            feedAdapter.notifyItemChanged(index);
            getBinding().commentText.setText("");
        }

        void updateCard(FeedCard card) {
            feedAdapter.updateCard(card);
        }

        /**
         * If the marker's card is already in the feed, the feed scrolls to it. Otherwise the feed
         * goes to the top and the presenter gets the marker plus its creation time as the route
         * date.
         */
        void onMarkerSelected(TravelMapPresenter.EventMarker marker) {
            FeedCard card = feedAdapter.findCard(marker.getEventId());
            if (card == null) {
                Date date = marker.getCreateTime();
                getBinding().travelDetail.smoothScrollToPosition(0);
                getViewModel().setSelectedMarker(marker);
                getViewModel().setRouteDate(date);
            } else {
                getViewModel().setSelectedMarker(marker);
                scrollToCard(card);
            }
        }

        /**
         * Hides the popup with an animation when the view exists. It opens CommentFragment only
         * for a NEW_RATE push with a nonzero time; its result returns under 308, where
         * onFragmentResult reloads that card.
         */
        void onPushReceived(PushObject pushObject) {
            if (getBinding() != null)
                ViewAnimUtils.hideWithAnimation(getBinding().popupMsg, R.anim.fab_slide_out_to_right);
            if (pushObject != null && pushObject.getGmtMs() != 0 && pushObject.getCmd() == PushObject.NotifyType.NEW_RATE) {
                addFragmentForResult(CommentFragment.newInstance(pushObject.getTravelId(), pushObject.getEventId()), 308);
            }
        }

        void setMapTouchIntercept(boolean intercept) {
            getBinding().travelMapContainer.requestDisallowInterceptTouchEvent(intercept);
        }

        /**
         * The popup appears only when all four checks pass: not in follow mode, this fragment is
         * the router's current page, a binding exists, and a push is pending. NEW_EVENT and
         * NEW_RATE each set their own text and icon. Any other command keeps the previous text and
         * icon but still slides the popup in.
         */
        void showPopupMessage() {
            if (!getViewModel().isFollowMode() && AppApplication.getAppInstance().getPageRouter().getCurrentFragment() instanceof TravelFeedFragment &&
                    getBinding() != null && getViewModel().getPendingPush() != null) {
                int iconSize = DisplayUtils.getDimensionPixelSize(R.dimen.margin_large);
                if (getViewModel().getPendingPush().getCmd() == PushObject.NotifyType.NEW_EVENT) {
                    getBinding().popupMsg.setText(R.string.feed_new_msg);
                    Drawable drawable = DisplayUtils.getDrawable(R.drawable.icon_picture_white);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to iconSize first; without this the icon would have no size.
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    getBinding().popupMsg.setCompoundDrawables(drawable, null, null, null);
                } else if (getViewModel().getPendingPush().getCmd() == PushObject.NotifyType.NEW_RATE) {
                    getBinding().popupMsg.setText(R.string.feed_new_rate);
                    Drawable drawable = DisplayUtils.getDrawable(R.drawable.icon_push_msg);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    getBinding().popupMsg.setCompoundDrawables(drawable, null, null, null);
                }
                ViewAnimUtils.showWithAnimation(getBinding().popupMsg, R.anim.fab_slide_in_from_right);
            }
        }

        /**
         * Always shares with Target.OWN; type picks the title/description order in shareTravel.
         */
        public void shareToWechat(final String shareTitle, final String shareContent, final int type) {
            shareTravel(type, Share.Target.OWN, shareTitle, shareContent);
        }

        /**
         * Builds the session menu with two routes. An item click shares the travel, using text
         * from a remote share config. The primary click loads the travel settings and opens
         * TravelSettingFragment; its result returns under 400.
         */
        void showSettingsMenu(final long travelId) {
            final SessionMenuPopup popup = new SessionMenuPopup(getContext());
            popup.setMenuListener(new SessionMenuPopup.SessionMenuListener() {
                @Override
                public void onItemClick(final int type) {
                    popup.dismiss();
                    // An empty feed has no image to use as a thumbnail, so sharing is refused with
                    // a toast before any request is made.
                    if (feedAdapter.isEmpty()) {
                        ToastUtils.showToast(R.string.share_no_msg);
                    } else {
                        progressDialog.show();
                        // The built-in config location is used unless the system config gives a
                        // non-blank SHARE_CFG_URL.
                        String url = "https://cdn.app.example/config/app-config-share.json";
                        if (AppApplication.getAppInstance().getSysCfg() != null &&
                                StringUtils.isNotBlank(AppApplication.getAppInstance().getSysCfg().getSHARE_CFG_URL())) {
                            url = AppApplication.getAppInstance().getSysCfg().getSHARE_CFG_URL();
                        }
                        CfgRepository.getInstance()
                                .getShareCfg(url)
                                .compose(RxSchedulers.<JsonObject>applySchedulers())
                                .subscribe(new ResultSubscriber<JsonObject>() {
                                    @Override
                                    protected void onEvent(JsonObject config) {
                                        progressDialog.dismiss();
                                        String defTitle = config.get("SHARE_TITLE").getAsString();
                                        String defContent = config.get("SHARE_DES").getAsString();
                                        String shareTitle;
                                        String shareContent;
                                        // Blank values from the config fall back to the bundled
                                        // share_title and share_des strings.
                                        shareTitle = StringUtils.isBlank(defTitle) ?
                                                DisplayUtils.getString(R.string.share_title) : defTitle;
                                        shareContent = StringUtils.isBlank(defContent) ?
                                                DisplayUtils.getString(R.string.share_des) : defContent;
                                        // shareContent is used as a format pattern with the travel
                                        // title as its argument. A pattern containing %s gets the
                                        // title inserted; a pattern with no specifier comes back
                                        // unchanged because extra arguments are ignored.
                                        shareContent = String.format(Locale.CHINA, shareContent, getViewModel().getTitle());
                                        // The dialog was dismissed above; shareTravel shows it
                                        // again for the second request.
                                        TravelActions.this.shareToWechat(shareTitle, shareContent, type);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        progressDialog.dismiss();
                                        super.onError(e);
                                    }
                                });
                    }
                }

                @Override
                public void onPrimaryClick() {
                    popup.dismiss();
                    progressDialog.show();
                    TravelRepository.getInstance()
                            .getTravelSetting(travelId)
                            .compose(RxSchedulers.<TravelSettingInfo>applySchedulers())
                            .subscribe(new ResultSubscriber<TravelSettingInfo>() {
                                @Override
                                protected void onEvent(TravelSettingInfo settingInfo) {
                                    progressDialog.dismiss();
                                    // A missing response or a response without a travel is treated
                                    // as a data error, and no settings page is opened.
                                    if (settingInfo == null || settingInfo.getTravel() == null) {
                                        ToastUtils.showToast(R.string.common_data_error);
                                    } else {
                                        addFragmentForResult(TravelSettingFragment.newInstance(settingInfo), 400);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    progressDialog.dismiss();
                                    super.onError(e);
                                }
                            });
                }
            });

            // Measures the popup first so its width is known. x lines up the popup's right edge
            // with the centre of the settings button: a button at 900 with width 60 and a popup
            // 400 wide gives x = 530, so the right edge sits at 930. y places the popup below the
            // button with a middle margin.
            popup.measureContent();
            int[] loc = new int[2];
            getBinding().travelSetting.getLocationOnScreen(loc);
            int x = loc[0] - popup.getContentView().getMeasuredWidth() + getBinding().travelSetting.getMeasuredWidth() / 2;
            int y = loc[1] + getBinding().travelSetting.getMeasuredHeight() + DisplayUtils.getDimensionPixelSize(R.dimen.margin_middle);
            popup.showAtLocation(getBinding().travelSetting, Gravity.NO_GRAVITY, x, y);
        }

        void hideComment() {
            setCommentVisible(View.GONE);
        }

        /**
         * Result 301 makes onFragmentResult reload the cards and newer markers, then jump the feed
         * to the top.
         */
        void openNewEvent(long sessionId) {
            addFragmentForResult(NewEventFragment.newInstance(sessionId), 301);
        }

        /**
         * Subscribes to location only if all permissions in requestLocationPermissions are held;
         * otherwise it asks for them.
         */
        void requestLocation() {
            requestLocationPermissions();
        }

        /**
         * Places the target at the centre of the whole screen; on a 1080×1920 screen that point is
         * (540, 960). The presenter records the new centre, and a null location only shows a
         * toast.
         */
        void moveMapTo(LatLng latLng) {
            if (latLng != null) {
                int right = DisplayUtils.getScreenWidth();
                int top = DisplayUtils.getScreenHeight();
                MapStatus mapStatus = new MapStatus.Builder()
                        .target(latLng)
                        .targetScreen(new Point(right / 2, top / 2))
                        .build();
                getViewModel().setCenter(latLng);
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
                baiduMap.animateMapStatus(update);
            } else {
                ToastUtils.showToast(R.string.travel_no_location);
            }
        }

        /**
         * In the feed layout the target sits at half the feed's right edge horizontally.
         * Vertically it sits at half of (feed top + marker size): a feed top of 800 and marker
         * size 60 give 430, in the visible map strip above the list. Follow mode uses the full
         * screen size instead, and a null location does nothing.
         */
        void animateMapTo(LatLng latLng) {
            if (latLng != null) {
                int right = getBinding().travelDetail.getRight();
                int top = getBinding().travelDetail.getTop();
                if (getViewModel().isFollowMode()) {
                    right = DisplayUtils.getScreenWidth();
                    top = DisplayUtils.getScreenHeight();
                }
                MapStatus mapStatus = new MapStatus.Builder()
                        .target(latLng)
                        .targetScreen(new Point(right / 2, (top + MapIcons.normalMarkerSize) / 2))
                        .build();
                getViewModel().setCenter(latLng);
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
                baiduMap.animateMapStatus(update);
            }
        }

        /**
         * Scrolls to index + 1 to skip the header. The map moves only when the card has a
         * location, over 200 ms, with x taken from the screen width rather than the feed's right
         * edge.
         */
        @SuppressWarnings("SuspiciousNameCombination")
        void scrollToCard(final FeedCard card) {
            int index = feedAdapter.indexOfCard(card);
            getBinding().travelDetail.smoothScrollToPosition(index + 1);
            if (card.getLocation() != null) {
                int right = DisplayUtils.getScreenWidth();
                int top = getBinding().travelDetail.getTop();
                if (getViewModel().isFollowMode()) {
                    top = DisplayUtils.getScreenHeight();
                }
                MapStatus mapStatus = new MapStatus.Builder()
                        .target(card.getLocation())
                        .targetScreen(new Point(right / 2, (top + MapIcons.normalMarkerSize) / 2))
                        .build();
                getViewModel().setCenter(card.getLocation());
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
                baiduMap.animateMapStatus(update, 200);
            }
        }

        /**
         * Scrolls to the marker's card if the feed holds it; otherwise it clears the selection so
         * the presenter is not left pointing at a missing card.
         */
        void onMarkerNotFound(TravelMapPresenter.EventMarker eventMarker) {
            FeedCard card = feedAdapter.findCard(eventMarker.getEventId());
            if (card != null) {
                scrollToCard(card);
            } else {
                LogUtils.logError("marker not find");
                getViewModel().setSelectedMarker(null);
            }
        }

        /**
         * Highlights the card's recycler position, index + 1, and then clears the selected marker.
         * A marker whose card is not loaded is left as it is.
         */
        void clearMarker(final TravelMapPresenter.EventMarker eventMarker) {
            FeedCard card = feedAdapter.findCard(eventMarker.getEventId());
            if (card != null) {
                int index = feedAdapter.indexOfCard(card);
                getBinding().travelDetail.highlightPosition(index + 1);
                getViewModel().setSelectedMarker(null);
            }
        }

        void scrollToTop() {
            getBinding().travelDetail.scrollToPosition(0);
        }

        /**
         * Top padding equal to the app bar height keeps the map's usable area below the bar.
         * onResume sets it to 0 instead when the bar is fully transparent.
         */
        void updateMapPadding() {
            int top = getBinding().travelAppbar.getMeasuredHeight();
            baiduMap.setViewPadding(0, top, 0, 0);
        }
    }

    /**
     * Listener FeedAdapter calls for taps inside cards: guest prompt, image preview, rate and card
     * menus, replies and jumps on the map.
     */
    public class CardActions extends NavigateHomeAction {

        /**
         * Asks a guest to register. Confirming closes this dialog and opens RegisterFragment as a
         * dialog.
         */
        @SuppressWarnings("Convert2Lambda")
        void showGuestDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final DialogConfirmBinding dialogBinding = DialogConfirmBinding.inflate(LayoutInflater.from(getContext()), null);
            builder.setView(dialogBinding.getRoot());
            dialogBinding.dialogConfirmPrompt.setText(R.string.feed_guest_msg);
            final AlertDialog dialog = builder.create();
            dialog.show();

            // Resized after show because the dialog's window layout is applied on show. On a
            // 1080×1920 screen it becomes 972×576, that is 90% of the width by 30% of the height.
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout((int) (DisplayUtils.getScreenWidth(getContext()) * 0.9f),
                        (int) (DisplayUtils.getScreenHeight(getContext()) * 0.3f));

            dialogBinding.dialogConfirmOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showDialog(RegisterFragment.newInstance());
                }
            });

            dialogBinding.dialogConfirmCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }


        void previewImages(FeedCard card, Rate rate, int index, String uri) {
            List<String> imageUrls = new ArrayList<>();
            for (Resource resource : card.getResources()) {
                if (resource.getSource() == Resource.Source.LOCAL)
                    imageUrls.add("file:///" + resource.getUri());
                else
                    imageUrls.add(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_1024X580, resource.getUri()));
            }
            ImagePreviewFragment.ImagePreviewConfig config = new ImagePreviewFragment.ImagePreviewConfig()
                    .setImageUrls(imageUrls)
                    .setPosition(index)
                    .setLiked(true)
                    .setLikeEnabled(true)
                    .setEventId(card.getId())
                    .setRateId(rate != null ? rate.getId() : 0L)
                    .setTitle(card.getText());

            addFragmentForResult(ImagePreviewFragment.newInstance(config), 307);
        }

        void replyToRate(FeedCard card, Rate rate) {

            if (card != null && rate != null) {
                openCommentInput();
                getViewModel().setReply(card, rate);
                getBinding().commentText.setHint("@" + rate.getUser().getNick() + ":");
                getBinding().commentText.setText("");
            }
        }

        /**
         * Someone else's rate gets only the copy menu; your own gets every option. The menu is
         * centred across the screen and placed above parent by the menu height plus the parent's
         * height.
         */
        void showRateMenu(final View parent, final Rate rate, final FeedCard card) {
            RateMenuPopup.RateMenuType menuType = RateMenuPopup.RateMenuType.POPUP_TYPE_ALL;

            if (!rate.isMyRate())
                menuType = RateMenuPopup.RateMenuType.POPUP_TYPE_COPY;
            final RateMenuPopup menu = new RateMenuPopup(getContext(), menuType);
            int[] loc = new int[2];
            parent.getLocationOnScreen(loc);
            int x = (DisplayUtils.getScreenWidth() - menu.getContentView().getMeasuredWidth()) / 2;
            int y = loc[1] - menu.getContentView().getMeasuredHeight() - parent.getMeasuredHeight();
            menu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

            menu.setListener(new RateMenuPopup.RateMenuListener() {
                @Override
                public void onCopy() {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the rate text as plain text with an empty label.
                    ClipData clip = ClipData.newPlainText("", rate.getText());
                    clipboard.setPrimaryClip(clip);
                    menu.dismiss();
                }

                @Override
                public void onDelete() {
                    getViewModel().deleteReply(card, rate);
                    menu.dismiss();
                }
            });


        }

        /**
         * A card whose event id is 0 gets only a toast and no menu. The delete item is removed for
         * other people's cards before setup.
         */
        @SuppressWarnings("Convert2Lambda")
        void showCardMenu(final View anchor, final FeedCard card) {
            if (card.getEvent().getId() == 0) {
                ToastUtils.showToast(R.string.card_menu_action_error);
                return;
            }
            final CardMenuPopup menu = new CardMenuPopup(getContext(), card);
            if (!card.isMyCard()) {
                menu.hideDeleteItem();
            }
            menu.setup();
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            // Places the menu just left of the anchor and centres it vertically on it. With an
            // anchor top of 1000, anchor height 80 and menu height 200, y = 1000 − 100 + 40 = 940.
            int x = loc[0] - menu.getContentView().getMeasuredWidth();
            int y = loc[1] - menu.getContentView().getMeasuredHeight() / 2 + anchor.getMeasuredHeight() / 2;
            menu.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

            menu.setListener(new CardMenuPopup.CardMenuListener() {
                // Deletion always waits for a confirm dialog; only the OK button passes the card
                // to the presenter.
                @Override
                public void onDeleteCard(final FeedCard target) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    final DialogConfirmBinding dialogBinding = DialogConfirmBinding.inflate(LayoutInflater.from(getContext()), null);
                    builder.setView(dialogBinding.getRoot());
                    dialogBinding.dialogConfirmPrompt.setText(R.string.card_del_confirm);
                    dialogBinding.dialogConfirmOk.setText(R.string.card_del_ok);
                    dialogBinding.dialogConfirmCancel.setText(R.string.card_del_cancel);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    dialogBinding.dialogConfirmOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getViewModel().deleteEvent(target);
                            dialog.dismiss();
                        }
                    });

                    dialogBinding.dialogConfirmCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onRateAction(FeedCard card, Rate rate) {
                    if (rate != null)
                        getViewModel().deleteReply(card, rate);
                    else
                        getViewModel().thumbUp(card);
                }

                @Override
                public void onReply(FeedCard card) {
                    if (card != null) {
                        openCommentInput();
                        getViewModel().setReply(card, null);
                        getBinding().commentText.setHint(R.string.say_something);
                    }
                }
            });
        }

        /**
         * Uses the presenter's stored position for the session. It is centred at half the feed's
         * right edge and half its top, without the marker offset used by animateMapTo; no position
         * shows a toast.
         */
        void moveToTravelLocation(long sessionId) {
            LatLng latLng = getViewModel().getSessionLatLng(sessionId);
            if (latLng != null) {
                int right = getBinding().travelDetail.getRight();
                int top = getBinding().travelDetail.getTop();
                MapStatus mapStatus = new MapStatus.Builder()
                        .target(latLng)
                        .targetScreen(new Point(right / 2, top / 2))
                        .build();
                getViewModel().setCenter(latLng);
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
                baiduMap.animateMapStatus(update);
            } else {
                ToastUtils.showToast(R.string.travel_no_location);
            }
        }

        void onCardTapped(FeedCard card) {
        }
    }

    /**
     * Sets up the map and binds it to the presenter, then the recycler with adapter, divider,
     * highlight callback and header spacing. After that it passes the launch arguments to the
     * presenter and prepares voice input, sounds and the loading dialog. It runs once per
     * instance, from onCreateView.
     */
    private void initViews() {

        mapView = getBinding().travelMap;
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);

        baiduMap = mapView.getMap();
        getViewModel().bindMap(baiduMap);

        // Removing the item animator stops the default change animations that would otherwise play
        // on each notifyItemChanged from refreshCard and resetComment.
        getBinding().travelDetail.setItemAnimator(null);
        QRecyclerView.QLinearLayoutManager layoutManager = new QRecyclerView.QLinearLayoutManager(getContext());

        getBinding().travelDetail.setLayoutManager(layoutManager);
        getBinding().travelDetail.setHasFixedSize(true);
        getBinding().travelDetail.setLoadMoreFooterView(R.layout.load_more);

        getBinding().travelDetail.setQAdapter(feedAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDivider(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
        getBinding().travelDetail.addItemDecoration(dividerItemDecoration);
        getBinding().travelDetail.setHighlightCard(new QRecyclerView.HighlightCallback() {
            @Override
            public void onHighlight(int pos) {
                // pos − 1 turns the recycler position into a card index. A location that is null,
                // or within 0.000001 of (0, 0) in both coordinates, counts as missing, and the map
                // stays where it is.
                FeedCard feedCard = feedAdapter.getCard(pos - 1);
                if (feedCard != null) {
                    LatLng location = feedCard.getLocation();
                    if (location == null || Math.abs(location.latitude - 0) < 0.000001 && Math.abs(location.longitude - 0) < 0.000001) {
                        // do nothing
                    } else {
                        int right = getBinding().travelDetail.getRight();
                        int top = getBinding().travelDetail.getTop();
                        MapStatus mapStatus = new MapStatus.Builder()
                                .target(location)
                                .targetScreen(new Point(right / 2, (top + MapIcons.normalMarkerSize) / 2))
                                .build();
                        getViewModel().setCenter(location);
                        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
                        baiduMap.animateMapStatus(update);
                        getViewModel().selectEventMarker(feedCard.getId());
                    }
                }
            }

            @Override
            public int getCardColor(int i) {
                // Positions with no card, such as the header at 0, use the primary colour.
                FeedCard feedCard = feedAdapter.getCard(i - 1);
                if (feedCard == null)
                    return DisplayUtils.getColor(R.color.color_primary);
                else
                    return feedCard.getColor();
            }
        });

        FeedSpacingDecoration feedDecoration = new FeedSpacingDecoration(getContext());
        getBinding().travelDetail.setHeaderDecoration(feedDecoration);

        // Passes the route session id, the full-route flag and the travel with its card start date
        // to the presenter. The start date is removed afterwards, so any later read of that key
        // returns the default 0.
        if (getArguments() != null) {
            Travel travel = getArguments().getParcelable("TRAVEL");
            long cardStartDate = getArguments().getLong("TRAVEL_CARD_START_DATE", 0);
            getArguments().getString("TRAVEL_NOTIFY_TYPE");
            long viewSessionId = getArguments().getLong("VIEW_SESSION_ID", 0);
            boolean needHack = getArguments().getBoolean("NEED_HACK", false);
            getViewModel().setRouteSessionId(viewSessionId);
            getViewModel().setFullRoute(needHack);
            getViewModel().setTravel(travel, cardStartDate);
            getArguments().remove("TRAVEL_CARD_START_DATE");
        }


        this.speechDialog = new VoiceInputDialog(this.getContext(), speechInitListener);
        this.speechDialog.setListener(recognizerListener);

        getBinding().commentMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundEnabled && soundPool != null)
                    soundPool.play(startSoundId, 1f, 1f, 0, 0, 1f);
                speechDialog.show();
            }
        });

        // Ringer modes other than normal turn the sounds off before initSounds, so no pool is
        // created then.
        soundEnabled = true;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            soundEnabled = false;
        initSounds();

        progressDialog = new LoadingDialog(this.getContext(), R.style.CustomDialog);
        progressDialog.setIndeterminate(true);

    }

    /**
     * Points the volume keys at the system stream the cues play on, and allows up to three sounds
     * at once. Loads the three cues that the microphone button and the recognizer listener play.
     */
    private void initSounds() {
        if (soundEnabled && soundPool == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_SYSTEM);
            soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
            startSoundId = soundPool.load(getContext(), R.raw.audio_initiate, 1);
            endSoundId = soundPool.load(getContext(), R.raw.audio_end, 1);
            failureSoundId = soundPool.load(getContext(), R.raw.audio_failure, 1);
        }
    }

    /**
     * Every result first sets the orientation back to sensor. For 400 only the first matching bit
     * acts, checked in the order 0x20, 0x2, 0x1, 0x4, 0x8, 0x10. So 0x21 only calls
     * loadTravel(0L), and 0x0C only calls finishSession.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        if (requestCode == 400 && resultCode == Activity.RESULT_OK && data != null) {
            int updateAction = data.getInt("UPDATE_ACTION");
            if ((updateAction & 0x20) == 0x20) {
                getViewModel().loadTravel(0L);
            } else if ((updateAction & 0x2) == 0x2) {
                getViewModel().loadSessionState();
            } else if ((updateAction & 0x1) == 0x1) {
                getViewModel().reloadTravel();
            } else if ((updateAction & 0x4) == 0x4) {
                getViewModel().finishSession();
            } else if ((updateAction & 0x8) == 0x8) {
                getViewModel().unsubscribeLocation();
                getViewModel().uploadRoute();
            } else if ((updateAction & 0x10) == 0x10) {
                requestLocationPermissions();
            }

        } else if (requestCode == 301 && resultCode == Activity.RESULT_OK && data != null) {
            getViewModel().reloadCards();
            getViewModel().loadNewerEventMarkers();
            getBinding().travelDetail.scrollToPosition(0);
        } else if (requestCode == 307 && resultCode == Activity.RESULT_OK && data != null) {

        } else if (requestCode == 308 && resultCode == Activity.RESULT_OK && data != null) {
            long travelId = data.getLong("TRAVEL_ID");
            long eventId = data.getLong("EVENT_ID");
            if (travelId != 0 && travelId == getViewModel().getTravelId()) {
                getViewModel().loadCard(eventId);
            }
        }
    }

    /**
     * The request code is not checked. Any grant that includes RECORD_AUDIO opens the comment box,
     * and any other grant subscribes to location.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (perms.contains(Manifest.permission.RECORD_AUDIO)) {
            setCommentVisible(View.VISIBLE);
        } else {
            getViewModel().subscribeLocation();
        }
    }

    /**
     * The system-settings prompt appears only if some permission was permanently denied. Coming
     * back from it arrives in onActivityResult with code 101.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            new pub.devrel.easypermissions.AppSettingsDialog.Builder(this, getString(R.string.loc_permission_denied))
                    .setTitle(getString(R.string.setting_system))
                    .setPositiveButton(getString(R.string.setting_system))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(101)
                    .build()
                    .show();
    }

    /**
     * Back with no key repeat, while the comment box is visible, closes the box and consumes the
     * key. Otherwise false lets the caller handle it.
     */
    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) &&
                (getBinding().commentTextBody != null && getBinding().commentTextBody.getVisibility() == View.VISIBLE)) {
            setCommentVisible(View.GONE);
            handled = true;
        }
        return handled;
    }

    /**
     * Does nothing if the box is already in the requested state. This also ends the re-entry from
     * openCommentInput, which calls back with VISIBLE.
     */
    private void setCommentVisible(int visibility) {
        // Closing is skipped while the voice dialog is up, but the keyboard is still hidden and
        // the focus cleared. Opening shows the keyboard and hides the tracking view; closing
        // restores it.
        if (getBinding().commentTextBody.getVisibility() != visibility) {
            if (visibility == View.GONE && !speechDialog.isShowing()) {
                getBinding().commentTextBody.setVisibility(visibility);
                getViewModel().setTrackingVisibility(View.VISIBLE);
            }
            if (visibility == View.VISIBLE) {
                getBinding().commentTextBody.setVisibility(visibility);
                DisplayUtils.showKeyboard(getContext(), getBinding().commentText);
                getViewModel().setTrackingVisibility(View.GONE);
                openCommentInput();
            }

            if (visibility == View.GONE) {
                DisplayUtils.hideKeyboard(getContext(), getBinding().commentText);
                getBinding().commentText.clearFocus();
            }
        }
    }

    /**
     * A missing microphone permission triggers a request with code 111. The grant comes back
     * through onPermissionsGranted, which opens the box.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void openCommentInput() {
        final String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(getContext(), permissions)) {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(TravelFeedFragment.this, DisplayUtils.getString(R.string.audio_permission),
                    111, permissions);
        } else {
            setCommentVisible(View.VISIBLE);
        }
    }


    /**
     * Location starts only when all five permissions are held; otherwise they are requested
     * together under code 107.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestLocationPermissions() {

        String[] reqPermissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(getContext(), reqPermissions)) {
            getViewModel().subscribeLocation();
        } else {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, DisplayUtils.getString(R.string.loc_permission),
                    107,
                    reqPermissions);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The instance survives configuration changes. Together with the null check in
        // onCreateView, this means the binding, map and feed are reused on rotation rather than
        // rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 is the settings prompt from onPermissionsDenied. Returning from it subscribes
        // to location without checking the permissions again.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            getViewModel().subscribeLocation();
        }
    }


    /**
     * The order matters: the presenter must exist before travelActions is attached. The adapter
     * and its CardActions must exist before onCreateView runs initViews, which attaches the
     * adapter to the recycler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewModel(TravelMapPresenter.newInstance());

        travelActions = new TravelActions();
        getViewModel().attachView(travelActions);

        setKeyboardListener(commentBoxKeyboardListener);
        feedAdapter = new FeedAdapter(getContext());
        feedAdapter.setCardListener(new CardActions());

        // Starts with the keyboard hidden and resizes the window when it opens, so the comment box
        // stays above the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and runs initViews only the first time. A retained instance returns the same
        // root view afterwards.
        if (getBinding() == null) {
            final FragmentFeedBinding binding = FragmentFeedBinding.inflate(inflater, container, false);
            setBinding(binding);
            getBinding().setViewModel(getViewModel());
            initViews();
        }
        return getBinding().getRoot();
    }


    /**
     * Releases the map, the speech dialog, the adapter and the sound pool, and locks the screen
     * back to portrait. The pool is set to null so later null checks skip playback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();

        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        speechDialog.release();
        feedAdapter.release();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Only while this page is visible may the screen follow the sensor; hiding it locks portrait
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden)
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Stops the presenter's periodic refresh before the map pauses; onResume restarts both in the
     * opposite order.
     */
    @Override
    public void onPause() {
        super.onPause();
        getViewModel().stopRefresh();
        if (mapView != null) mapView.onPause();
    }

    /**
     * Chooses the layout from the router's current orientation. Landscape is follow mode, with a
     * full-screen map, the feed and app bar hidden and the map switch shown. Portrait restores the
     * feed, the app bar and the marker mode, and handles any push passed in the arguments. Both
     * then re-centre the map on the presenter's stored centre.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
        getViewModel().startRefresh();
        if (AppApplication.getAppInstance().getPageRouter() != null) {
            if (AppApplication.getAppInstance().getPageRouter().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getViewModel().setFollowMode(true);
                // 设定地图 padding
                baiduMap.setViewPadding(0, 0, 0, 0);

                getBinding().travelDetail.setVisibility(View.GONE);
                getBinding().travelAppbar.setVisibility(View.GONE);
                getBinding().mapSwitch.setVisibility(View.VISIBLE);
                getBinding().popupMsg.setVisibility(View.GONE);

                getViewModel().setTrackingVisibility(View.GONE);

                int winWidth = DisplayUtils.getScreenWidth();
                int winHeight = DisplayUtils.getScreenHeight();

                // The stored centre is applied only if one exists; otherwise only the target
                // screen point moves, to the screen's centre.
                MapStatus.Builder mapBuilder = new MapStatus.Builder()
                        .targetScreen(new Point(winWidth / 2, winHeight / 2));
                if (getViewModel().getCenter() != null) {
                    mapBuilder.target(getViewModel().getCenter());
                }

                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapBuilder.build());
                baiduMap.setMapStatus(update);

                // The current-location button is shown only while a session is on.
                if (!getViewModel().isSessionOn()) {
                    getBinding().currentLocation.setVisibility(View.GONE);
                } else {
                    getBinding().currentLocation.setVisibility(View.VISIBLE);
                }

            } else {

                if (getViewModel().areMarkersHidden()) // 切换marker显示模式
                    getViewModel().toggleMarkers();

                // A fully transparent app bar takes no space visually, so the map gets no top
                // padding; otherwise the padding matches the bar's height.
                if (getBinding().travelAppbar.getAlpha() == 0) {
                    baiduMap.setViewPadding(0, 0, 0, 0);
                } else {
                    int offset = getBinding().travelAppbar.getMeasuredHeight();
                    baiduMap.setViewPadding(0, offset, 0, 0);
                }
                mapView.showZoomControls(false);
                getViewModel().setFollowMode(false);
                getBinding().travelDetail.setVisibility(View.VISIBLE);
                getBinding().travelAppbar.setVisibility(View.VISIBLE);
                getBinding().mapSwitch.setVisibility(View.GONE);
                // A pending push hidden during landscape is shown again here.
                if (getViewModel().hasPendingPush())
                    getBinding().popupMsg.setVisibility(View.VISIBLE);

                getViewModel().setTrackingVisibility(View.VISIBLE);

                int winWidth = DisplayUtils.getScreenWidth();
                int top = getBinding().travelDetail.getTop();
                MapStatus.Builder mapBuilder = new MapStatus.Builder()
                        .targetScreen(new Point(winWidth / 2, (top + MapIcons.normalMarkerSize) / 2));
                if (getViewModel().getCenter() != null) {
                    mapBuilder.target(getViewModel().getCenter());
                }

                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapBuilder.build());
                baiduMap.setMapStatus(update);

                if (getArguments() != null) {
                    String pushType = getArguments().getString("PUSH_NOTIFY_TYPE");
                    // The event and travel ids are removed before the comment page opens, so a
                    // later resume does not open it a second time. It opens only for the travel on
                    // screen.
                    if (pushType != null && pushType.equals(PushObject.NotifyType.NEW_RATE.name())) {
                        long eventId = getArguments().getLong("PUSH_EVENT_ID", 0);
                        long travelId = getArguments().getLong("PUSH_TRAVEL_ID", 0);
                        getArguments().remove("PUSH_EVENT_ID");
                        getArguments().remove("PUSH_TRAVEL_ID");

                        if (travelId != 0 && travelId == getViewModel().getTravelId())
                            addFragmentForResult(CommentFragment.newInstance(travelId, eventId), 308);
                    } else if (pushType != null && pushType.equals(PushObject.NotifyType.NEW_EVENT.name())) { // 重置地图
                        getViewModel().resetRoute();
                    }
                }
            }

            // 删除参数
            if (getArguments() != null) {
                // Clears the push type and time so the next resume does not handle the same push
                // again.
                getArguments().remove("PUSH_NOTIFY_TYPE");
                getArguments().remove("PUSH_DATE_TIME");
            }
            // The presenter is the binding's view model (set in onCreateView), so this asks the
            // layout to re-read the values it binds from it.
            getViewModel().notifyChange();
        }
    }


    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Lets the map save its own state along with the fragment's.
        if (mapView != null) mapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Only forwards to the base class; the map is driven from onResume, onPause and onDestroy.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
