/*
 * Loads every user resource group for a travel and exposes them to the fragment's binding through
 * a CardResourceAdapter. loadUserResources creates the adapter, gives it the attached listener,
 * then fetches the groups by travel id and appends them when they arrive.
 */
package com.torvirel.qihua.pages.userresource;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.UserResource;
import com.torvirel.qihua.data.source.repository.ResourceRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.pages.detail.ImagePreviewFragment;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.util.List;

public class UserResourceListViewModel extends BasePresenter<UserResourceListViewModel.UserResourceListListener> {
    private Travel travel;
    public ObservableField<CardResourceAdapter> cardAdapter = new ObservableField<>();
    public ObservableInt listVisibility = new ObservableInt(View.GONE);

    private UserResourceListViewModel() {
    }

    public static UserResourceListViewModel newInstance() {
        return new UserResourceListViewModel();
    }

    public void loadUserResources(Travel travel) {
        if(travel == null) return;
        this.travel = travel;
        CardResourceAdapter resourceAdapter = new CardResourceAdapter(AppApplication.getInstance());
        // The listener is read at this moment, so attachView must run before this call or the
        // cards get no listener.
        resourceAdapter.setListener(view);
        cardAdapter.set(resourceAdapter);
        ResourceRepository.getInstance().getUserResource(this.travel.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<List<UserResource>>() {
                    @Override
                    protected void onEvent(List<UserResource> userResources) {
                        // Appends to the adapter created above, and notifyChange lets the bound
                        // fields read their values again.
                        cardAdapter.get().setResources(userResources);
                        notifyChange();
                    }
                });
    }

    public void onBackClick() {
        if (isViewAttached())
            view.onBack();
    }

    interface UserResourceListListener extends BasePresenter.PresenterView {
        void onBack();

        void onOpenResource(ImagePreviewFragment.ImagePreviewConfig config);
    }
}
