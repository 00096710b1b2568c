/*
 * Drives the home screen: a Baidu map with a horizontal, snapping strip of travel cards over it,
 * both fed by a HomeMapPresenter. onCreate creates the presenter and attaches a HomeCallback,
 * through which the presenter pushes cards, scroll requests, permission prompts and map-area
 * queries back into the views. onCreateView then builds the card adapter and binds the map. The
 * arguments bundle holds state across view re-creation: a tapped card's position and the last
 * portrait map status are written there and read back when the views are rebuilt. Results from
 * other screens and from the permission flow end in presenter calls such as joinTravel or
 * resumeCurrentTravel.
 */
package com.torvirel.qihua.pages.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Box;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.databinding.DialogNewTravelBinding;
import com.torvirel.qihua.databinding.FragmentHomeBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.base.OnItemClickListener;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.map.MapIcons;
import com.torvirel.qihua.widget.LoadingDialog;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends BaseFragment<HomeMapPresenter, FragmentHomeBinding> {

  private static final String TAG = LogUtils.getTag(HomeFragment.class);
  /**
   * Cleared by onPrepare, by a travel created from the new-travel dialog and by
   * HomeCallback.addTravel.
   */
  private Boolean firstTime = true;

  private TextureMapView mapView;
  private BaiduMap       baiduMap;
  private TravelCardAdapter travelAdapter;
  private AlertDialog       newTravelDialog;
  private ProgressDialog    progressDialog;

  /**
   * Receives callbacks from the new-travel dialog's presenter: loading and cancel both close the
   * dialog, and a created travel opens its feed through showDialogWithCancel.
   */
  NewTravelPresenter.NewTravelView newTravelListener = new NewTravelPresenter.NewTravelView() {
    @Override
    public void showLoading() {
      newTravelDialog.dismiss();
    }

    @Override
    public void showTravel(Travel travel) {
      //going to Feed Fragment
      firstTime = false;
      showDialogWithCancel(TravelFeedFragment.newInstance(travel, 0L, "", 0l, false), true);
    }

    @Override
    public void onCancel() {
      newTravelDialog.dismiss();
    }
  };

  /**
   * The user goes into the arguments under HOME_USER, which onCreate reads back and hands to the
   * presenter.
   */
  public static HomeFragment newInstance(User user) {
    HomeFragment fragment = new HomeFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("HOME_USER", user);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onPrepare() {
    firstTime = false;
    getViewModel().checkActiveTravel();
  }

  @Override
  protected void onFragmentResult(final int requestCode, int resultCode, Bundle data) {
    // Request 100 returns a chosen travel; an id of 0, which is also what getLong gives for a
    // missing key, is reported as an error instead of being joined.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
      long travelId = data.getLong("TRAVEL_ID");
      if (travelId != 0L) {
        getViewModel().joinTravel(travelId);
      } else {
        ToastUtils.showToast(R.string.error_travel);
      }
    }  else if (requestCode == 505 && resultCode == Activity.RESULT_OK && data != null) {
      String avatarUrl = data.getString("AVATAR_URL");
      if (StringUtils.isNotBlank(avatarUrl)) {
        if (AppApplication.getAppInstance().getCurrentUser() != null) {
          AppApplication.getAppInstance().getCurrentUser().setPortrait(avatarUrl);
          EventBus.getInstance().post(AppApplication.getAppInstance().getCurrentUser());
        }
      } else {
        ToastUtils.showToast(R.string.avatar_error);
      }
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    // requestCode is not checked, so any grant resumes the current travel.
    getViewModel().resumeCurrentTravel();
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    // Only permanently denied permissions lead to the system settings screen, opened with request
    // code 101, whose result onActivityResult turns into another resumeCurrentTravel.
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      new AppSettingsDialog.Builder(this, getString(R.string.loc_permission_denied))
          .setTitle(getString(R.string.setting_system))
          .setPositiveButton(getString(R.string.setting_system))
          .setNegativeButton(getString(R.string.cancel), null)
          .setRequestCode(101)
          .build()
          .show();
    }
  }

  @Override
  public boolean popBackStack() {
    boolean result;
    // Back needs two presses within 2000 ms: the first is consumed by returning true, stamps
    // lastActionTime and shows a hint. E.g. presses at 10,000 and 11,500 ms differ by 1,500, so
    // the second reaches super.popBackStack; a second press at 12,500 would only restart the
    // window.
    if (System.currentTimeMillis() - lastActionTime < 2000) {
      result = super.popBackStack();
    } else {
      result = true;
      lastActionTime = System.currentTimeMillis();
      ToastUtils.showToast(R.string.press_again_exit);
    }
    return result;
  }

  @Override
  public void notifyListenerVisible() {
    if (visibilityListener != null)
      visibilityListener.onVisibilityChanged(false);
  }

  public void initViews() {
    getBinding().travel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    getBinding().travel.setItemAnimator(new DefaultItemAnimator());
    getBinding().travel.setHasFixedSize(true);
    // Depends on the presenter set in onCreate; the owner flag decides which empty-state text the
    // cards show.
    travelAdapter = new TravelCardAdapter(getContext(), getViewModel().isCurrentUserOwner());
    getBinding().travel.setAdapter(travelAdapter);
    travelAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // The tapped position is kept in the arguments so setTravelList can scroll back to this
        // card after the view is rebuilt.
        getArguments().putInt("CARD_POS", position);
        HomeTravel t = travelAdapter.getTravel(position);
        if (t != null && t.getTravel() != null) {
          showDialogWithCancel(TravelFeedFragment.newInstance(t.getTravel(), 0L, "", 0l, false), true);
        }
      }
    });
    //左右滑动后停在特定的位置上，而非自由滑动
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    snapHelper.attachToRecyclerView(getBinding().travel);
    mapView = getBinding().homeMap;
    mapView.showScaleControl(false);
    mapView.showZoomControls(false);
    baiduMap = mapView.getMap();

    // onDestroyView checks this recorded orientation before saving the map status.
    getViewModel().setOrientation(getResources().getConfiguration().orientation);
    if (getArguments() != null) {
      // A status saved by onDestroyView is handed to the presenter as a pending update before
      // bindMap, not applied to the new map directly.
      MapStatus mapStatus = getArguments().getParcelable("MAP_STATUS");
      if (mapStatus != null) {
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        getViewModel().setPendingStatus(update);
      }
    }

    getViewModel().bindMap(baiduMap);
    progressDialog = new LoadingDialog(getContext(), R.style.CustomDialog);
    progressDialog.setIndeterminate(true);
  }

  void showNewTravelDialog() {
    // The dialog and its NewTravelPresenter are built once and reused on later calls.
    if (newTravelDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      DialogNewTravelBinding newTravel = DialogNewTravelBinding.inflate(LayoutInflater.from(getContext()), null);
      newTravel.setViewModel(new NewTravelPresenter());
      newTravel.getViewModel()
          .attachView(newTravelListener);
      builder.setView(newTravel.getRoot());
      newTravelDialog = builder.create();
    }
    newTravelDialog.show();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Keeps this fragment instance, with its presenter and arguments, across configuration
    // changes; only its views are rebuilt.
    setRetainInstance(true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 101 is the settings screen opened from onPermissionsDenied; the travel is resumed whatever
    // resultCode comes back.
    if (requestCode == 101) {
      getViewModel().resumeCurrentTravel();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The presenter must exist before onCreateView, which binds it and builds views that query it.
    setViewModel(HomeMapPresenter.newInstance());
    getViewModel().attachView(new HomeCallback());
    if (getArguments() != null) {
      User user = getArguments().getParcelable("HOME_USER");
      if (user != null) {
        getViewModel().setUser(user);
        EventBus.getInstance().post(user);
      }
    }
    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    setBinding(FragmentHomeBinding.inflate(inflater, container, false));
    getBinding().setViewModel(getViewModel());

    initViews();

    return getBinding().getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mapView != null) {
      // Only a portrait map status is kept; it is read before mapView.onDestroy and stored in the
      // arguments for initViews to restore.
      if (getViewModel().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
        MapStatus status = mapView.getMap()
            .getMapStatus();
        getArguments().putParcelable("MAP_STATUS", status);
      }
      mapView.onDestroy();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The map view is hidden and paused here and shown and resumed in onResume; its pause, resume,
    // destroy and state saving all follow the matching fragment callbacks.
    if (mapView != null) {
      mapView.setVisibility(View.INVISIBLE);
      mapView.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mapView != null) {
      mapView.setVisibility(View.VISIBLE);
      mapView.onResume();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mapView != null) {
      mapView.onSaveInstanceState(outState);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * The view the presenter drives: each method maps a presenter request onto the adapter, the
   * RecyclerView, the map view or a dialog of the enclosing fragment, so most of them need
   * initViews to have run.
   */
  public class HomeCallback extends NavigateHomeAction {

    void addTravelCard(HomeTravel homeTravel) {
      travelAdapter.appendTravel(homeTravel);
    }

    void setTravelList(List<HomeTravel> homeTravels) {
      travelAdapter.setTravels(homeTravels);

      //Scroll
      if (getArguments() != null) {
        // A stored position of 0 needs no scroll; a non-zero one is scrolled to once and then
        // removed, so later list refreshes do not jump back.
        int cardPos = getArguments().getInt("CARD_POS", 0);
        if (cardPos != 0) {
          getBinding().travel.scrollToPosition(cardPos);
          getArguments().remove("CARD_POS");
        }
      }
    }

    void openTravelDetail(Travel travel) {
      if (travel != null) {
        showDialogWithCancel(TravelFeedFragment.newInstance(travel, 0L, "", 0l, false), true);
      } else {
        ToastUtils.showToast(R.string.error_travel);
      }
    }

    void setDisallowIntercept(boolean b) {
      getBinding().fragmentMain.requestDisallowInterceptTouchEvent(b);
    }

    void scrollToTravel(long travelId) {
      int cardPos = travelAdapter.getPositionOfTravel(travelId);
      // An unknown travel gives -1, and the strip stays where it is.
      if (cardPos >= 0) {
        getBinding().travel.smoothScrollToPosition(cardPos);
      }
    }

    void showInProgressError() {
      ToastUtils.showToast(R.string.has_in_progress_travel_2);
    }

    void addTravel(HomeTravel travel) {
      travelAdapter.addTravel(travel);
      if (firstTime) firstTime = false;
    }

    void showNewTravelDialog() {
      HomeFragment.this.showNewTravelDialog();
    }

    void openDrawer() {
      if (activityListener != null)
        activityListener.openDrawer();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestLocationPermission() {
      // All five must be held to skip the prompt; otherwise EasyPermissions asks with request code
      // 107 and reports back through onPermissionsGranted or onPermissionsDenied.
      String[] LOCATION_PERMISSION = new String[] {
          Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      };
      if (EasyPermissions.hasPermissions(getContext(), LOCATION_PERMISSION)) {
        getViewModel().resumeCurrentTravel();
      } else {
        EasyPermissions.requestPermissions(HomeFragment.this, DisplayUtils.getString(R.string.loc_permission), 107, LOCATION_PERMISSION);
      }
    }

    void setupZoomControls() {
      int cardHeight = DisplayUtils.getDimensionPixelSize(R.dimen.home_card_height);
      int zoomHeight = DisplayUtils.getDimensionPixelSize(R.dimen.map_zoom_height);
      int logoHeight = DisplayUtils.getDimensionPixelSize(R.dimen.map_logo_height);
      // The y offset leaves room below the controls for the card strip, the controls themselves
      // and the map logo; e.g. a 1920 px screen with 480, 120 and 60 px dimensions puts them at y
      // = 1260.
      int zoomHeightPx = DisplayUtils.getScreenHeight() - cardHeight - zoomHeight - logoHeight;
      mapView.setZoomControlsPosition(new Point(0, zoomHeightPx));
    }

    Box getTravelBox() {
      // Positions are in each view's parent coordinates; the card area's top-left becomes the
      // box's left-bottom and the app bar's bottom-right its right-top, both projected to map
      // coordinates by MapIcons.toLatLng.
      int left = getBinding().travelContent.getLeft();
      int top = getBinding().travelContent.getTop();
      LatLng latLngBottom = MapIcons.toLatLng(baiduMap, new Point(left, top));

      int right = getBinding().userHomeAppbar.getRight();
      int bottom = getBinding().userHomeAppbar.getBottom();
      LatLng latLngTop = MapIcons.toLatLng(baiduMap, new Point(right, bottom));

      Box box = new Box();
      box.setLeftBottom(latLngBottom);
      box.setRightTop(latLngTop);
      return box;
    }
  } //HomeCallback
}
