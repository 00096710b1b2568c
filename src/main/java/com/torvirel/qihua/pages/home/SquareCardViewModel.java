/*
 * Data-binding model for one square card. It holds the current SquareTravel and exposes its date,
 * travel name and user name as display text. setTravel replaces the travel and calls notifyChange,
 * and every getter returns an empty string while no travel is set.
 */
package com.torvirel.qihua.pages.home;

import com.torvirel.qihua.data.bo.SquareTravel;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.DateUtils;

public class SquareCardViewModel extends BasePresenter<SquareCardViewModel.SquareCardCallback> {
    private SquareTravel travel;

    interface SquareCardCallback extends PresenterView {

    }

    public static SquareCardViewModel newInstance() {
        return new SquareCardViewModel();
    }

    public void setTravel(SquareTravel travel) {
        this.travel = travel;
        notifyChange();
    }

    public String getCardDateText() {
        // A missing travel or a missing card date yields "" rather than a formatted time.
        if (travel != null && travel.getCardDate() != null) {
            return DateUtils.formatShortTime(travel.getCardDate());
        }
        return "";
    }

    public CharSequence getTravelName() {
        if (travel != null) return travel.getTravelName();
        return "";
    }

    public CharSequence getUserName() {
        if (travel != null) return travel.getUserName();
        return "";
    }

}
