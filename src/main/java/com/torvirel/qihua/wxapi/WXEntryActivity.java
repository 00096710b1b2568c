/*
 * Hosts the app's main screen: a navigation drawer with a user header, a fragment container, and
 * the entry point for travel deep links, push notifications and WeChat SDK callbacks. onCreate and
 * onNewIntent sort each intent into one of three cases: a VIEW link carrying a travel id, a push
 * with travel and event extras, or a normal launch that shows a loading screen. Deep links first
 * settle a user in loadLocalUser, either a stored login or a guest login, and then openPushTarget.
 * openPushTarget either opens a comment page or loads the travel and shows it in a feed fragment,
 * reusing one that is already open. The drawer header is redrawn by showUserHeader whenever a User
 * is posted on the event bus.
 */
package com.torvirel.qihua.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.PushObject;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.databinding.ActivityMainBinding;
import com.torvirel.qihua.pages.base.BaseActivity;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.feed.CommentFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.pages.home.HomeFragment;
import com.torvirel.qihua.pages.home.QrCodeFragment;
import com.torvirel.qihua.pages.home.SquareTabFragment;
import com.torvirel.qihua.pages.loading.LoadingFragment;
import com.torvirel.qihua.pages.settings.AvatarFragment;
import com.torvirel.qihua.pages.settings.UserInfoFragment;
import com.torvirel.qihua.utils.BlurUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.utils.ImageLoader;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.map.ScreenReceiver;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import rx.Subscription;
import rx.functions.Func1;

/**
 * Serves as the activity, the drawer menu listener, the fragments' callback for opening the drawer
 * and reporting visibility, and the handler that the WeChat SDK reports its requests and responses
 * to.
 */
public class WXEntryActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        BaseFragment.ActivityCallback,
        BaseFragment.VisibilityListener, IWXAPIEventHandler {

    private static final String LOG_TAG = LogUtils.getTag(WXEntryActivity.class);
    /**
     * Set once in onCreate. Handlers that can run before that or after teardown check it for null.
     */
    private ActivityMainBinding binding;
    /**
     * Subscription to User events on the bus. It is cancelled in onDestroy so that later events no
     * longer redraw this activity's header.
     */
    private Subscription userSubscription;
    /**
     * Registered only on launches that are not VIEW deep links. It stays null otherwise, which
     * tells onDestroy that there is nothing to unregister.
     */
    private ScreenReceiver screenReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        binding.navView.setNavigationItemSelectedListener(this);
        binding.navView.setCheckedItem(R.id.nav_home);
        binding.navView.setItemIconTintList(null);
        // With no user yet, the header gets a placeholder image and a blurred default avatar
        // background instead of user details.
        if (AppApplication.getAppInstance().getCurrentUser() == null) {
            //没获取到用户信息的情况
            final PercentRelativeLayout header = (PercentRelativeLayout) binding.navView.getHeaderView(0);
            final com.facebook.drawee.interfaces.DraweeController logoRequest = DisplayUtils.loadResizedImage("res:///2130837610", 240, 240, null);
            final SimpleDraweeView avatar = (SimpleDraweeView) header.findViewById(R.id.user_avatar);
            if (avatar != null) {
                avatar.setController(logoRequest);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current user is read at click time, not captured here, because
                        // loginAsGuest or loadLocalUser may set it after onCreate. Before that, a
                        // click does nothing.
                        BaseFragment fragment = FragmentNavigator.findTopFragment(getSupportFragmentManager());
                        final User currentUser = AppApplication.getAppInstance().getCurrentUser();
                        if (fragment != null && currentUser != null) {
                            //跳转到用户头像的详情
                            FragmentNavigator.pushFragmentForResult(
                                    getSupportFragmentManager(),
                                    fragment,
                                    AvatarFragment.newInstance(currentUser.getPortrait()),
                                    505);
                        }
                    }
                });
            }
            //默认头像模糊后作为头部背景
            Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
            Bitmap blurBitmap = BlurUtils.blur(getApplicationContext(), 24, srcBitmap);
            DisplayUtils.setBackgroundCompat(header, new BitmapDrawable(getResources(), blurBitmap));
        } else {
            // A user already exists, so the header gets the user's avatar, nick and slogan.
            showUserHeader(AppApplication.getAppInstance().getCurrentUser());
        }

        //监听用户信息更新事件
        userSubscription = EventBus.getInstance()
                .observe(User.class)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<User>() {

                    @Override
                    protected void onEvent(User user) {
                        showUserHeader(user);
                    }
                });
        //获取Intent
        final Intent intent = getIntent();
        //传入Intent,处理微信返回的请求结果
        AppApplication.getAppInstance().getWxApi().handleIntent(getIntent(), this);
        // The savedInstanceState check keeps a recreated activity from loading the link again. For
        // a link whose query has id=42, loadLocalUser(42) runs. id=abc makes Long.valueOf throw,
        // which the catch turns into an error toast and finish().
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && savedInstanceState == null) {
            try {
                final Uri uri = intent.getData();
                if (uri != null) {
                    final String travelId = uri.getQueryParameter("id");
                    // A missing or blank id closes the activity. On this path no root fragment has
                    // been added, so nothing would be on screen.
                    if (StringUtils.isBlank(travelId)) {
                        ToastUtils.showToast(R.string.error_travel);
                        finish();
                        return;
                    }
                    loadLocalUser(Long.valueOf(travelId));
                } else {
                    ToastUtils.showToast(R.string.error_travel);
                    finish();
                    return;
                }
            } catch (Exception e) {
                LogUtils.logError(LOG_TAG, e.toString());
                ToastUtils.showToast(R.string.error_travel);
                finish();
                return;
            }
        } else {
            // Runs on a fresh start only. Any fragments restored from the saved state are left as
            // they are.
            if (savedInstanceState == null) {
                if (intent.getExtras() == null) {
                    FragmentNavigator.addRootFragment(getSupportFragmentManager(), LoadingFragment.newInstance(0, 0), R.id.fl_container);
                } else {
                    // Missing push keys default to 0, so extras that hold no push data still give
                    // LoadingFragment.newInstance(0, 0), the same as a launch with no extras.
                    final long travelId = intent.getExtras().getLong("PUSH_TRAVEL_ID", 0);
                    final long dateTime = intent.getExtras().getLong("PUSH_DATE_TIME", 0);
                    FragmentNavigator.addRootFragment(getSupportFragmentManager(), LoadingFragment.newInstance(travelId, dateTime), R.id.fl_container);
                }
            }

            if (screenReceiver == null) {
                screenReceiver = new ScreenReceiver();
            }
            // The screen on/off receiver is registered here. The matching unregisterReceiver call
            // is in onDestroy.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if onCreate registered the receiver. Setting the field to null
        // afterwards stops a second unregister.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (userSubscription != null && !userSubscription.isUnsubscribed()) {
            userSubscription.unsubscribe();
        }
        userSubscription = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls see this new intent rather than
        // the one that first started the activity.
        setIntent(intent);
        //传入Intent,处理微信返回的请求结果
        AppApplication.getAppInstance().getWxApi().handleIntent(intent, this);
        // Same link handling as onCreate, except that errors only show a toast and do not finish,
        // because the activity is already showing content.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            try {
                final Uri uri = intent.getData();
                if (uri != null) {
                    final String travelId = uri.getQueryParameter("id");
                    if (StringUtils.isBlank(travelId)) {
                        ToastUtils.showToast(R.string.error_travel);
                        return;
                    }
                    loadLocalUser(Long.valueOf(travelId));
                } else {
                    ToastUtils.showToast(R.string.error_travel);
                    return;
                }
            } catch (Exception e) {
                LogUtils.logError(LOG_TAG, e.toString());
                ToastUtils.showToast(R.string.error_travel);
                return;
            }
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
            if (intent.getExtras() != null) {
                final long travelId = intent.getExtras().getLong("PUSH_TRAVEL_ID", 0);
                // A push without a travel id is ignored.
                if (travelId == 0) {
                    return;
                }
                final long eventId = intent.getExtras().getLong("PUSH_EVENT_ID", 0);
                final String notifyName = intent.getExtras().getString("PUSH_NOTIFY_TYPE", "");
                final long pushDateTime = intent.getExtras().getLong("PUSH_DATE_TIME", 0);
                // If a travel feed is on top, the code compares its TRAVEL argument with the
                // pushed id. Say feed 7 is showing: a push for travel 7 only overwrites that
                // fragment's push arguments, while a push for travel 9 goes through
                // openPushTarget.
                if (currentFragment != null && currentFragment instanceof TravelFeedFragment) {


                    if (currentFragment.getArguments() == null) {
                        openPushTarget(travelId, pushDateTime, notifyName, eventId);
                    } else {
                        final Travel travel = currentFragment.getArguments().getParcelable("TRAVEL");
                        if (travel == null) {
                            openPushTarget(travelId, pushDateTime, notifyName, eventId);
                        } else {
                            if (travel.getId() == travelId) {
                                currentFragment.getArguments().putString("PUSH_NOTIFY_TYPE", notifyName);
                                currentFragment.getArguments().putLong("PUSH_DATE_TIME", pushDateTime);
                                currentFragment.getArguments().putLong("PUSH_TRAVEL_ID", travelId);
                                currentFragment.getArguments().putLong("PUSH_EVENT_ID", eventId);
                            } else {
                                openPushTarget(travelId, pushDateTime, notifyName, eventId);
                            }
                        }

                    }
                } else {
                    openPushTarget(travelId, pushDateTime, notifyName, eventId);
                }
            }
        }
    }

    /**
     * Chooses which user to open a deep link as. If a username is stored in preferences and the
     * repository confirms that login, that user is used. Otherwise, and also on any error, the
     * code logs in as guest. Either way it ends in openPushTarget with no date, notify type or
     * event.
     */
    private void loadLocalUser(final long travelId) {
        final String username = getApplicationContext().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE).getString("PREFS_USER_NAME", "");
        if (StringUtils.isNotBlank(username)) {
            UserRepository.getInstance().isLoginUser(username)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<User>() {
                        @Override
                        protected void onEvent(User user) {
                            // A null user, or one whose id is 0, counts as not logged in and falls
                            // back to the guest login.
                            if (user != null && user.getId() != 0) {
                                AppApplication.getAppInstance().setUser(user);
                                openPushTarget(travelId, 0, "", 0);
                            } else {
                                //作为游客登录
                                loginAsGuest(travelId);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //作为游客登录
                            loginAsGuest(travelId);
                        }
                    });
        } else {
            //作为游客登录
            loginAsGuest(travelId);
        }
    }

    /**
     * Logs in with the fixed guest credentials, stores the returned user on the application, then
     * opens the travel.
     */
    public void loginAsGuest(final long travelId) {
        UserRepository.getInstance().login("guest", "guest")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<User>() {
                    @Override
                    protected void onEvent(User user) {
                        AppApplication.getAppInstance().setUser(user);
                        openPushTarget(travelId, 0, "", 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // If the login fails while no fragment is shown, as on a cold deep-link
                        // start, the activity finishes rather than staying empty.
                        if (currentFragment == null) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Takes the user to the target of a push or link. notifyType must not be null. Callers in this
     * class pass either "" or a Bundle string read with a "" default. A NEW_RATE notification
     * opens a CommentFragment for the travel and event. Any other type, including "", fetches the
     * travel and shows it in a TravelFeedFragment.
     */
    public void openPushTarget(final long travelId, final long dateTime, final String notifyType, final long eventId) {
        if (notifyType.equals(PushObject.NotifyType.NEW_RATE.name())) {
            // With nothing on screen, the comment page becomes the root. Otherwise the stack is
            // first popped back toward a TravelFeedFragment when one is not on top, and the
            // comment page is pushed for result with code 308.
            if (currentFragment == null) {
                final CommentFragment fragment = CommentFragment.newInstance(travelId, eventId);
                FragmentNavigator.addRootFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
            } else {
                if (!(currentFragment instanceof TravelFeedFragment)) {
                    FragmentNavigator.popFragment(getSupportFragmentManager(), TravelFeedFragment.class);
                }
                final CommentFragment fragment = CommentFragment.newInstance(travelId, eventId);
                FragmentNavigator.pushFragmentForResult(getSupportFragmentManager(), currentFragment, fragment, 308);
            }
        } else {
            TravelRepository.getInstance()
                    .getTravelById(travelId)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<Travel>() {

                        @Override
                        protected void onEvent(Travel travel) {
                            // Four outcomes: with no fragment, a new feed becomes the root. If a
                            // feed is on top, its arguments and view model are updated in place.
                            // If popFragment reports a feed deeper in the stack, the code treats
                            // currentFragment as that feed and updates it. Otherwise a new feed is
                            // pushed.
                            if (currentFragment == null) {
                                FragmentNavigator.addRootFragment(
                                        getSupportFragmentManager(),
                                        TravelFeedFragment.newInstance(travel, dateTime, notifyType, 0, false),
                                        R.id.fl_container);
                            } else {
                                if (currentFragment instanceof TravelFeedFragment) {
                                    // The arguments are rewritten as well as the view model, so
                                    // the fragment's stored state matches the travel now being
                                    // shown.
                                    currentFragment.getArguments().putParcelable("TRAVEL", travel);
                                    currentFragment.getArguments().putString("PUSH_NOTIFY_TYPE", notifyType);
                                    currentFragment.getArguments().putLong("TRAVEL_CARD_START_DATE", dateTime);
                                    ((TravelFeedFragment) currentFragment).getViewModel().setTravel(travel, dateTime);
                                } else {
                                    if (FragmentNavigator.popFragment(getSupportFragmentManager(), TravelFeedFragment.class)) {
                                        currentFragment.getArguments().putParcelable("TRAVEL", travel);
                                        currentFragment.getArguments().putString("PUSH_NOTIFY_TYPE", notifyType);
                                        currentFragment.getArguments().putLong("TRAVEL_CARD_START_DATE", dateTime);
                                        ((TravelFeedFragment) currentFragment).getViewModel().setTravel(travel, dateTime);
                                    } else {
                                        FragmentNavigator.pushFragment(getSupportFragmentManager(), currentFragment, TravelFeedFragment.newInstance(travel, dateTime, notifyType, 0, false));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failed fetch with nothing on screen closes the activity. If
                            // content is showing, it stays.
                            if (currentFragment == null) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 显示用户头像、昵称和签名
     */
    private void showUserHeader(User user) {
        final PercentRelativeLayout header = (PercentRelativeLayout) binding.navView.getHeaderView(0);
        // Starts with the placeholder image. It is replaced only when the user has a non-blank
        // portrait.
        com.facebook.drawee.interfaces.DraweeController avatarRequest = DisplayUtils.loadResizedImage("res:///2130837610", 240, 240, null);
        if (StringUtils.isNotBlank(user.getPortrait())) {
            // The 96x96 image URL goes both to the avatar view and to a download whose blurred
            // bitmap becomes the header background, once the download's result arrives.
            avatarRequest = DisplayUtils.loadResizedImage(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_96X96, AppApplication.getAppInstance().getCurrentUser().getPortrait()), 240, 240, null);
            ImageLoader.downloadBitmap(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_96X96, AppApplication.getAppInstance().getCurrentUser().getPortrait()))
                    .map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            return BlurUtils.blur(getApplicationContext(), 24, bitmap);
                        }
                    })
                    .compose(RxSchedulers.<Bitmap>applySchedulers())
                    .subscribe(new ResultSubscriber<Bitmap>() {
                        @Override
                        protected void onEvent(Bitmap blurBitmap) {
                            DisplayUtils.setBackgroundCompat(header, new BitmapDrawable(getResources(), blurBitmap));
                        }
                    });
        } else {
            //默认头像模糊后作为头部背景
            Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
            Bitmap blurBitmap = BlurUtils.blur(getApplicationContext(), 24, srcBitmap);
            DisplayUtils.setBackgroundCompat(header, new BitmapDrawable(getResources(), blurBitmap));
        }

        final String nick = user.getNick();
        final String slogan = user.getSlogan();

        final SimpleDraweeView avatar = (SimpleDraweeView) header.findViewById(R.id.user_avatar);
        if (avatar != null) {
            avatar.setController(avatarRequest);
            // Keeps any rounding the hierarchy already has and adds only the white border. A fresh
            // RoundingParams is used when there is none.
            com.facebook.drawee.generic.RoundingParams roundingParams = avatar.getHierarchy().getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new com.facebook.drawee.generic.RoundingParams();
            }
            //设置白色边框
            roundingParams.setBorder(Color.WHITE, DisplayUtils.getDimensionPixelSize(R.dimen.margin_very_small));
            avatar.getHierarchy().setRoundingParams(roundingParams);
            // Unlike the listener set in onCreate, this one does not check for a current user
            // before reading the portrait.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFragment fragment = FragmentNavigator.findTopFragment(getSupportFragmentManager());
                    if (fragment != null) {
                        //跳转到用户头像的详情
                        FragmentNavigator.pushFragmentForResult(
                                getSupportFragmentManager(),
                                fragment,
                                AvatarFragment.newInstance(AppApplication.getAppInstance().getCurrentUser().getPortrait()),
                                505);
                    }
                }
            });
        }
        final AppCompatTextView userName = (AppCompatTextView) header.findViewById(R.id.user_name);
        if (userName != null) {
            userName.setText(nick);
        }
        final AppCompatTextView userSlogan = (AppCompatTextView) header.findViewById(R.id.user_slogan);
        if (userSlogan != null) {
            userSlogan.setText(slogan);
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Returning false leaves the item unselected if the layout has not been bound yet.
        if (binding == null) {
            return false;
        }
        // The drawer closes at once, but the fragment change runs 250 ms later on the drawer's
        // handler. The ids are distinct, so at most one branch runs.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        binding.drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int id = item.getItemId();
                if (id == R.id.nav_home) {
                    // Home and user home replace the whole stack with a new root. Scan and
                    // settings push on top of the current top fragment, with request codes 100 and
                    // 101.
                    FragmentNavigator.addRootFragment(getSupportFragmentManager(), SquareTabFragment.newInstance(false), R.id.fl_container);
                }
                if (id == R.id.nav_user_home) {
                    FragmentNavigator.addRootFragment(getSupportFragmentManager(), HomeFragment.newInstance(AppApplication.getAppInstance().getCurrentUser()), R.id.fl_container);
                }
                if (id == R.id.nav_scan) {
                    final BaseFragment fragment = FragmentNavigator.findTopFragment(getSupportFragmentManager());
                    if (fragment != null) {
                        //跳转到二维码
                        FragmentNavigator.pushFragmentForResult(
                                getSupportFragmentManager(),
                                fragment,
                                QrCodeFragment.newInstance(),
                                100);
                    }
                }
                if (id == R.id.nav_setting) {
                    final BaseFragment fragment = FragmentNavigator.findTopFragment(getSupportFragmentManager());
                    if (fragment != null) {
                        //跳转到编辑用户信息
                        FragmentNavigator.pushFragmentForResult(
                                getSupportFragmentManager(),
                                fragment,
                                UserInfoFragment.newInstance(AppApplication.getAppInstance().getCurrentUser()),
                                101);
                    }

                }
            }
        }, 250L);
        // Returns true for every item once the binding exists, including items that match no
        // branch.
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (binding != null) {
            if (isVisible) {
                //锁定抽屉,保持关闭
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                //解锁抽屉
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    @Override
    public void openDrawer() {
        // Opens the drawer only if it is not already open, so repeated calls have no further
        // effect.
        if (binding != null && !binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onReq(final BaseReq baseReq) {
        // Incoming requests from the SDK are only logged, at error level.
        LogUtils.logError(baseReq.toString());
    }


    @Override
    public void onResp(final BaseResp baseResp) {
        // Only a successful SendAuth response is passed on, posted as-is on the event bus for
        // whatever is waiting for the login result. Other successful responses are dropped.
        // Cancel, deny and any other error code each show their own toast.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    EventBus.getInstance().post(baseResp);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showToast(R.string.wechat_error_code_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showToast(R.string.wechat_error_code_deny);

                break;
            default:
                ToastUtils.showToast(R.string.wechat_error_code_unknown);
                break;
        }
    }
}
