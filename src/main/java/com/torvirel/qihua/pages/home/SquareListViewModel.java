/*
 * Pages through the square travels of one SquareType from TravelRepository and hands each batch to
 * the attached SquareListCallback. The list widget gets two listeners: the refresh listener
 * restarts from page 0 and replaces the cards, and the load-more listener appends the next page.
 * Both share the page counter, which only advances after a non-empty result. They also share the
 * observable fields errorVisible, hasMoreData and loadingVisibility that the layout reads.
 * setSquareType must be called before either listener fires, since each request passes the stored
 * type.
 */
package com.torvirel.qihua.pages.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvirel.qihua.data.bo.SquareTravel;
import com.torvirel.qihua.data.bo.SquareTravelList;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.recycler.QRecyclerView;

public class SquareListViewModel extends BasePresenter<SquareFragment.SquareListCallback> {
    /**
     * Index of the next page to request. It starts at 0 and goes up by one per non-empty response.
     */
    private int page = 0;
    /**
     * Guards load-more, so a second scroll event while a request is in flight does not fetch the
     * same page twice. Refresh does not check this flag.
     */
    private boolean loading = false;
    private SquareTravel.SquareType squareType;

    public static SquareListViewModel newInstance() {
        return new SquareListViewModel();
    }

    public void setSquareType(SquareTravel.SquareType squareType) {
        this.squareType = squareType;
    }

    public QRecyclerView.LoadMoreListener getLoadMoreListener() {
        return new QRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // Ignored while loading. onResult and onError both clear the flag, so later
                // scrolls can retry.
                if (!loading) {
                    loading = true;
                    loadingVisibility.set(View.VISIBLE);

                    TravelRepository.getInstance().getSquareTravel(squareType, page)
                            .compose(RxSchedulers.applySchedulers()).subscribe(new ResultSubscriber<SquareTravelList>() {
                        @Override
                        protected void onEvent(SquareTravelList data) {
                            onResult(data);
                        }

                        protected void onResult(SquareTravelList result) {
                            // A null or empty page means the end was reached. hasMoreData becomes
                            // false and page is left unchanged.
                            if (result == null || CollectionUtils.isEmpty(result.getCards())) {
                                loadingVisibility.set(View.VISIBLE);
                                hasMoreData.set(false);
                            } else {
                                page += 1;
                                loadingVisibility.set(View.GONE);
                                hasMoreData.set(true);
                                // Cards are appended (refresh false) only while the callback is
                                // attached, but page still advances when it is not.
                                if (isViewAttached())
                                    view.updateTravels(result.getCards(), false);
                            }
                            loading = false;
                            notifyChange();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            errorVisible.set(false);
                            loading = false;
                            errorVisible.notifyChange();
                        }
                    });
                }
            }
        };
    }

    public QRecyclerView.RefreshListener getRefreshListener() {
        return new QRecyclerView.RefreshListener() {
            @Override
            public void onRefresh(boolean isReload) {
                // Resetting before the request makes this call fetch page 0. After a non-empty
                // result page becomes 1, so the next load-more asks for page 1.
                page = 0;
                TravelRepository.getInstance().getSquareTravel(squareType, page)
                        .compose(RxSchedulers.applySchedulers()).subscribe(new ResultSubscriber<SquareTravelList>() {
                    @Override
                    protected void onEvent(SquareTravelList data) {
                        onResult(data);
                    }

                    protected void onResult(SquareTravelList result) {
                        hasMoreData.set(true);
                        errorVisible.set(false);
                        loadingVisibility.set(View.GONE);
                        // Cards replace the list (refresh true) only when the result is non-empty
                        // and a view is attached. Otherwise the current cards remain.
                        if (result != null && isViewAttached() && CollectionUtils.isNotEmpty(result.getCards())) {
                            page += 1;
                            view.updateTravels(result.getCards(), true);
                        }
                        notifyChange();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        errorVisible.set(false);
                        errorVisible.notifyChange();
                    }
                });
            }
        };
    }

    public android.databinding.ObservableBoolean errorVisible = new android.databinding.ObservableBoolean(false);
    public android.databinding.ObservableBoolean hasMoreData = new android.databinding.ObservableBoolean(true);
    public android.databinding.ObservableInt loadingVisibility = new android.databinding.ObservableInt(View.GONE);

    /**
     * Sets errorVisible and also calls notifyChange on the field explicitly.
     */
    public void showError() {
        errorVisible.set(true);
        errorVisible.notifyChange();
    }


}
