/*
 * Holds the travel and share type for the share screen and builds the URL that the QR code
 * encodes. Share type 0 gives a join link and type 1 a view link, both ending with the travel id;
 * any other type gives an empty string. Back clicks go to the attached navigator only.
 */
package com.torvirel.qihua.pages.settings;

import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.pages.base.BasePresenter;

/**
 * 分享旅程的界面的viewModel
 */

public class ShareTravelViewModel extends BasePresenter<ShareTravelViewModel.ShareTravelNavigator> {

    private Travel travel;
    private int shareType = 0;

    public static ShareTravelViewModel create() {
        return new ShareTravelViewModel();
    }

    void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTravel(Travel travel) {
        this.travel = travel;
    }

    public Travel getTravel() {
        return travel;
    }

    public void onBackClick() {
        if (isViewAttached()) {
            view.onBack();
        }
    }

    public long getTravelId() {
        // Returns 0 without a travel, so a URL can still be built.
        return travel != null ? travel.getId() : 0;
    }

    public String getTravelName() {
        // An empty name keeps the binding from showing null when no travel is set.
        return travel != null ? travel.getName() : "";
    }

    String getShareUrl() {
        if (shareType == 0) {
            return "https://api.sample-trips.example:8333/TravelService/safe/joinTravel?travelId=" + getTravelId();
        } else if (shareType == 1) {
            return "https://api.sample-trips.example:8333/page/unsafe/view_travel.do?id=" + getTravelId();
        }
        return "";
    }


    interface ShareTravelNavigator extends BasePresenter.PresenterView {
        void onBack();
    }
}
