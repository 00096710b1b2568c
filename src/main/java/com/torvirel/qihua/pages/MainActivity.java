/*
 * Hosts one fragment container and sends each launch into it. A plain launch shows the home
 * screen, with any push travel id and date passed along. A VIEW deep link with an "id" query
 * parameter first logs in and then opens that travel. A MAIN intent from a push notification
 * either opens the travel or rate screen or updates the arguments of the travel screen already
 * shown. loginSavedUser, loginAsGuest and showTravel chain through Rx subscribers, so a travel is
 * only requested after a user has been set on AppApplication.
 */
package com.torvirel.qihua.pages;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.PushObject;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.databinding.ActivityMainBinding;
import com.torvirel.qihua.pages.base.BaseActivity;
import com.torvirel.qihua.pages.home.HomeFragment;
import com.torvirel.qihua.pages.travel.TravelFragment;
import com.torvirel.qihua.pages.travel.TravelRateFragment;
import com.torvirel.qihua.utils.FragmentUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.map.ScreenReceiver;
import com.torvirel.qihua.utils.rx.BaseSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

public class MainActivity extends BaseActivity {

    private static final String TAG = LogUtils.tag(MainActivity.class);
    ActivityMainBinding binding;
    /**
     * Created and registered only in the non-deep-link branch of onCreate, so the null check in
     * onDestroy avoids unregistering a receiver that was never registered.
     */
    private ScreenReceiver screenReceiver = null;

    /*===============================
     =====login======================
     ================================*/
    private void loginSavedUser(final long travelId) {
        SharedPreferences myPrefs = getApplicationContext().getSharedPreferences("QI_HUA_PREFS", MODE_PRIVATE);
        // An empty default means no user was remembered, and that case goes straight to guest
        // login.
        String userName = myPrefs.getString("PREFS_USER_NAME", "");

        if (StringUtils.isNotEmpty(userName))
            UserRepository.getInstance().isLoginUser(userName)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new BaseSubscriber<User>() {
                        @Override
                        protected void onEvent(User user) {
                            // A null user or an id of 0 counts as not logged in, so a stale saved
                            // name falls back to the guest account instead of opening the travel
                            // without a user.
                            if (user != null && user.getId() != 0) {
                                AppApplication.getInstance().setUser(user);
                                // Passing startDate 0, an empty notify type and event 0 makes
                                // showTravel take its fetch-and-show path rather than the
                                // rate-screen path.
                                showTravel(travelId, 0, "", 0);
                            } else {
                                loginAsGuest(travelId);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed lookup of the saved user also falls back to guest login
                            // rather than ending the deep-link flow.
                            loginAsGuest(travelId);
                        }
                    });
        else {
            loginAsGuest(travelId);
        }
    }

    public void loginAsGuest(final long travelId) {
        UserRepository.getInstance().login("guest", "guest")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<User>() {
                    @Override
                    protected void onEvent(User user) {
                        AppApplication.getInstance().setUser(user);
                        showTravel(travelId, 0, "", 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // With nothing on screen, as in a deep-link launch, a failed login closes
                        // the activity instead of leaving an empty container. If a screen is
                        // already shown, the user stays on it.
                        if (currentFragment == null)
                            finish();
                    }
                });
    }

    public void showTravel(final long travelId, final long startDate, final String notifyType, long eventId) {
        // NEW_RATE pushes skip the travel fetch and open the rating screen directly from the
        // travel and event ids.
        if (notifyType.equals(PushObject.NotifyType.NEW_RATE.name())) {
            if (currentFragment == null)
                FragmentUtils.addFragment(getSupportFragmentManager(), TravelRateFragment.newInstance(travelId, eventId), R.id.fl_container);
            else {
                // Returns to the travel screen first so that the rating screen is started from it
                // with request code 308.
                if (!(currentFragment instanceof TravelFragment))
                    FragmentUtils.popBackTo(getSupportFragmentManager(), TravelFragment.class);
                FragmentUtils.startForResult(getSupportFragmentManager(), currentFragment, TravelRateFragment.newInstance(travelId, eventId), 308);
            }
            return;
        }
        TravelRepository.getInstance().getTravelById(travelId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<Travel>() {
                    @Override
                    protected void onEvent(Travel travel) {
                        if (currentFragment == null)
                            FragmentUtils.addFragment(getSupportFragmentManager(), TravelFragment.newInstance(travel, startDate, notifyType), R.id.fl_container);
                        else {
                            // There are three cases here. With nothing shown, the travel screen is
                            // added. If a TravelFragment is further back in the stack, the stack
                            // is popped to it and it is reloaded in place. Otherwise a new
                            // TravelFragment is pushed.
                            if (!(currentFragment instanceof TravelFragment)) {
                                if (FragmentUtils.popBackTo(getSupportFragmentManager(), TravelFragment.class)) {
                                    // This relies on currentFragment being the TravelFragment once
                                    // popBackTo has succeeded, because it is then cast and
                                    // reloaded through its presenter.
                                    currentFragment.getArguments().putParcelable("TRAVEL", travel);
                                    currentFragment.getArguments().putString("PUSH_NOTIFY_TYPE", notifyType);
                                    currentFragment.getArguments().putLong("TRAVEL_CARD_START_DATE", startDate);
                                    ((TravelFragment) currentFragment).getPresenter().loadTravel(travel, startDate);
                                } else {
                                    FragmentUtils.start(getSupportFragmentManager(), currentFragment, TravelFragment.newInstance(travel, startDate, notifyType));
                                }
                            } else {
                                // When already on the travel screen, its arguments are rewritten
                                // so that a recreated fragment sees the new travel, and the
                                // presenter reloads without creating a new fragment.
                                currentFragment.getArguments().putParcelable("TRAVEL", travel);
                                currentFragment.getArguments().putString("PUSH_NOTIFY_TYPE", notifyType);
                                currentFragment.getArguments().putLong("TRAVEL_CARD_START_DATE", startDate);
                                ((TravelFragment) currentFragment).getPresenter().loadTravel(travel, startDate);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (currentFragment == null)
                            finish();
                    }
                });
    }

    /*===============================
     =====life cycle======================
     ================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        Intent intent = getIntent();
        // The deep link is handled only on a fresh start. No fragment is added here, so the screen
        // appears only after the login chain calls showTravel, and a login failure finishes the
        // activity.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && savedInstanceState == null) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    if (StringUtils.isEmpty(id)) {
                        ToastUtils.show(R.string.error_travel);
                        finish();
                    } else {
                        // A non-numeric id such as "abc" makes Long.valueOf throw, and the catch
                        // below shows the error and finishes.
                        loginSavedUser(Long.valueOf(id));
                    }
                } else {
                    ToastUtils.show(R.string.error_travel);
                    finish();
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
                ToastUtils.show(R.string.error_travel);
                finish();
            }
        } else {
            if (savedInstanceState == null) {
                // PUSH_TRAVEL_ID and PUSH_DATE_TIME default to 0 when the launch has extras
                // without them.
                if (intent.getExtras() == null)
                    FragmentUtils.addFragment(getSupportFragmentManager(), HomeFragment.newInstance(0, 0), R.id.fl_container);
                else {
                    long travelId = intent.getExtras().getLong("PUSH_TRAVEL_ID", 0);
                    long startDate = intent.getExtras().getLong("PUSH_DATE_TIME", 0);
                    FragmentUtils.addFragment(getSupportFragmentManager(), HomeFragment.newInstance(travelId, startDate), R.id.fl_container);
                }
            }

            // This branch runs again on recreation, so the receiver is registered on every
            // onCreate that is not a deep link.
            if (screenReceiver == null)
                screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver =null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike in onCreate, a bad link only shows a toast here and never finishes, because the
        // current screen remains usable.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    if (StringUtils.isEmpty(id)) {
                        ToastUtils.show(R.string.error_travel);
                    } else {
                        loginSavedUser(Long.valueOf(id));
                    }
                } else {
                    ToastUtils.show(R.string.error_travel);
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
                ToastUtils.show(R.string.error_travel);
            }
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
            if (intent.getExtras() == null)
                return;
            long travelId = intent.getExtras().getLong("PUSH_TRAVEL_ID", 0);
            // A travel id of 0 means the push carried no travel, so the intent is ignored.
            if (travelId == 0)
                return;

            long eventId = intent.getExtras().getLong("PUSH_EVENT_ID", 0);
            String notifyType = intent.getExtras().getString("PUSH_NOTIFY_TYPE", "");
            long startDate = intent.getExtras().getLong("PUSH_DATE_TIME", 0);

            // If the travel screen is not showing, showTravel decides whether to add, pop back to
            // or push a travel or rate screen.
            if (currentFragment == null || !(currentFragment instanceof TravelFragment)) {
                showTravel(travelId, startDate, notifyType, eventId);
                return;
            }

            if (currentFragment.getArguments() == null) {
                showTravel(travelId, startDate, notifyType, eventId);
            } else {
                // The travel stored in the fragment's arguments decides whether the push concerns
                // the travel already open.
                Travel travel = currentFragment.getArguments().getParcelable("TRAVEL");
                if (travel == null)
                    showTravel(travelId, startDate, notifyType, eventId);
                else {
                    // Same travel: only the arguments change and nothing reloads. For example, a
                    // push for travel 42 while travel 42 is open stores its notify type, date,
                    // travel id and event id on that fragment. A different travel id goes through
                    // showTravel instead.
                    if (travel.getId() == travelId) {
                        currentFragment.getArguments().putString("PUSH_NOTIFY_TYPE", notifyType);
                        currentFragment.getArguments().putLong("PUSH_DATE_TIME", startDate);
                        currentFragment.getArguments().putLong("PUSH_TRAVEL_ID", travelId);
                        currentFragment.getArguments().putLong("PUSH_EVENT_ID", eventId);
                    } else {
                        showTravel(travelId, startDate, notifyType, eventId);
                    }
                }
            }
        }
    }
}
