/*
 * Holds the display state of one home card, derived from its HomeTravel and the owner flag, and
 * exposes it to data binding through visibility fields and getters. setTravel recomputes a cached
 * state and calls notifyChange so bound getters are read again. Clicks reach the attached
 * CardListener only when a travel is present.
 */
package com.torvirel.qihua.pages.home;

import android.databinding.ObservableInt;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DateUtils;
import com.torvirel.qihua.utils.DisplayUtils;

public class TravelCardViewModel extends BasePresenter<TravelCardViewModel.CardListener> {


  /**
   * Cached result of getState; -1 means not yet computed, and setTravel resets it.
   */
  private int mode = -1;

  public ObservableInt emptyVisibility   = new ObservableInt(View.GONE);
  public ObservableInt contentVisibility = new ObservableInt(View.VISIBLE);
  private boolean    isSelf;
  private HomeTravel travel;

  private TravelCardViewModel(boolean self) {
    this.isSelf = self;
  }

  public static TravelCardViewModel create(boolean self) {
    return new TravelCardViewModel(self);
  }

  private int getState() {
    if (mode != -1)  return mode;
    //empty
    if (travel == null && isSelf) {
      mode = 1;
    } else if (travel == null) {
      mode = 0;
    } else if (CollectionUtils.isEmpty(travel.getMarkers())) {
      mode = 2;
    } else {
      mode = 3;
    }
    return mode;
  }

  public void setTravel(HomeTravel travel) {
    this.travel = travel;
    mode = -1;
    switch (getState()) {
      case 0:
      case 1:
        emptyVisibility.set(View.VISIBLE);
        contentVisibility.set(View.GONE);
        break;
      // A travel without markers shows its content and the empty area together, though
      // getEmptyText gives it an empty string.
      case 2:
        contentVisibility.set(View.VISIBLE);
        emptyVisibility.set(View.VISIBLE);
        break;
      case 3:
        contentVisibility.set(View.VISIBLE);
        emptyVisibility.set(View.GONE);
        break;
      default:
        contentVisibility.set(View.GONE);
        emptyVisibility.set(View.GONE);
        break;
    }
    notifyChange();
  }

  /**
   * Title, time and clicks apply only in states 2 and 3, the only ones where travel is non-null.
   */
  public CharSequence getTitle() {
    return getState() == 3 || getState() == 2 ?
        new SpannableStringBuilder()
        .append(travel.getTravelName())
        : "";
  }

  public String getEmptyText() {
    switch (getState()) {
      case 0:
        return DisplayUtils.getString(R.string.have_no_travel_1);
      case 1:
        return DisplayUtils.getString(R.string.have_no_travel);
      case 2:
        return "";
    }
    return "";
  }

  public String getTimeText() {
    return getState() == 2 || getState() == 3 ? DateUtils.formatShortTime(travel.getTravel().getGmtCreate()) : "";
  }

  public void onCardClick() {
    // Needs an attached view; taps on a card with no travel are dropped.
    if (isViewAttached() && (getState() == 3 || getState() == 2)) {
      view.onAction();
    }
  }

  interface CardListener extends PresenterView {
    void onAction();
  }
}
