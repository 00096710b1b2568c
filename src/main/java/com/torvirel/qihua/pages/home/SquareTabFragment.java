/*
 * Hosts the square section: a pager of SquareFragment lists, the dialogs that open travel feeds,
 * and the new-travel dialog. SquareTabViewModel reports back through SquareTabCallback, and each
 * onResume asks it to reload the active travels. If the fragment was created with SQUARE_JUMP_TO
 * true, the first such load opens the latest active travel once. Results from child screens arrive
 * in onFragmentResult as either a travel id to join or a new avatar URL. A back press only leaves
 * when it is repeated within two seconds.
 */
package com.torvirel.qihua.pages.home;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.databinding.DialogNewTravelBinding;
import com.torvirel.qihua.databinding.FragmentSquareBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.event.EventBus;

public class SquareTabFragment extends BaseFragment<SquareTabViewModel, FragmentSquareBinding> {
    /**
     * Used once: cleared in onHomeTravelLoaded when the jump happens. It is also cleared when a
     * travel is joined or created, so a later load does not open another feed.
     */
    private boolean jumpToSquare = false; // should jump to ongoing session
    /**
     * Built lazily by showNewTravelDialog and then reused, so its presenter and binding persist
     * between showings.
     */
    private AlertDialog newTravelDialog;

    public class SquareTabCallback extends NavigateHomeAction {
        void onHomeTravelLoaded(HomeTravel travel) {
            if (jumpToSquare) {
                jumpToSquare = false;
                showDialog(TravelFeedFragment.newInstance(travel.getTravel(), 0, "", 0, false));
            }
        }

        void openTravel(Travel travel) {
            if (travel != null) {
                showDialog(TravelFeedFragment.newInstance(travel, 0, "", 0, false));
            } else {
                ToastUtils.showToast(R.string.error_travel);
            }
        }

        void openDrawer() {
            if (activityListener != null) activityListener.openDrawer();
        }

        void onNewTravelClick() {
            showNewTravelDialog();
        }

        void onTravelInProgress() {
            ToastUtils.showToast(R.string.has_in_progress_travel_2);
        }
    }

    public static SquareTabFragment newInstance(boolean jumpTo) {
        Bundle args = new Bundle();
        args.putBoolean("SQUARE_JUMP_TO", jumpTo);

        SquareTabFragment fragment = new SquareTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        // Request 100 carries a TRAVEL_ID. An id of 0, including a missing key since getLong then
        // returns 0, is treated as an error.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && bundle != null) {
            long travelId = bundle.getLong("TRAVEL_ID");
            if (travelId != 0L) {
                jumpToSquare = false;
                getViewModel().joinTravel(travelId);
            } else ToastUtils.showToast(R.string.error_travel);
        } else if (requestCode == 505 && resultCode == Activity.RESULT_OK && bundle != null) {
            String avatar = bundle.getString("AVATAR_URL");
            if (StringUtils.isNotBlank(avatar)) {
                if (AppApplication.getAppInstance().getCurrentUser() != null) {
                    AppApplication.getAppInstance().getCurrentUser().setPortrait(avatar);
                    EventBus.getInstance().post(AppApplication.getAppInstance().getCurrentUser());
                }
            } else ToastUtils.showToast(R.string.avatar_error);
        }
    }

    @Override
    public boolean popBackStack() {
        // The first press records the time and shows a hint, and a second press within 2000 ms
        // passes through to the base class. Presses at 0 ms and 1500 ms exit, while presses at 0
        // ms and 2500 ms only show the hint again.
        if (System.currentTimeMillis() - lastActionTime < 2000) return super.popBackStack();
        else {
            lastActionTime = System.currentTimeMillis();
            ToastUtils.showToast(R.string.press_again_exit);
            return true;
        }
    }


    @Override
    public void notifyListenerVisible() {
        if (visibilityListener != null) {
            // Always reports false to the visibility listener.
            visibilityListener.onVisibilityChanged(false);
        }
    }

    public void initPager() {
        // Uses the child fragment manager, so the list fragments are nested here and
        // getParentFragment in SquareFragment resolves to this fragment.
        getBinding().squareViewPager.setAdapter(new SquarePagerAdapter(getChildFragmentManager()));
    }

    NewTravelPresenter.NewTravelView dialogListener = new NewTravelPresenter.NewTravelView() {
        @Override
        public void showLoading() {
            // The dialog is dismissed once the presenter starts loading. The created travel later
            // arrives through showTravel.
            newTravelDialog.dismiss();
        }

        @Override
        public void showTravel(Travel travel) {
            jumpToSquare = false;
            showDialogWithCancel(TravelFeedFragment.newInstance(travel, 0, "", 0, false), true);
        }

        @Override
        public void onCancel() {
            newTravelDialog.dismiss();
        }
    };

    void showNewTravelDialog() {
        if (newTravelDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            DialogNewTravelBinding binding = DialogNewTravelBinding.inflate(
                    LayoutInflater.from(getContext()), null);
            // The presenter is attached to dialogListener, which refers to newTravelDialog. That
            // field is assigned a few lines below, before the dialog can be shown.
            binding.setViewModel(new NewTravelPresenter());
            binding.getViewModel().attachView(dialogListener);
            builder.setView(binding.getRoot());
            newTravelDialog = builder.create();
        }
        newTravelDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps jumpToSquare, the view model and the dialog across
        // configuration changes, since onCreate does not run again.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewModel(SquareTabViewModel.newInstance());
        // Attached before any load, so callbacks from loadActiveTravels in onResume reach this
        // fragment.
        getViewModel().attachView(new SquareTabCallback());
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getArguments() != null) {
            jumpToSquare = getArguments().getBoolean("SQUARE_JUMP_TO", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setBinding(FragmentSquareBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        initPager();
        return getBinding().getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the active-travel state and the auto-jump check are refreshed
        // each time the tab comes back.
        getViewModel().loadActiveTravels();
    }
}
