/*
 * Shows one square list, STARS or RECENT as chosen by the SQUARE_TYPE argument, in a load-more
 * RecyclerView fed by SquareAdapter. onCreate builds the SquareListViewModel, attaches a
 * SquareListCallback through which the view model pushes loaded travels into the adapter, and
 * creates the adapter. onCreateView then binds the layout and wires up the list in initList.
 * Tapping a card opens a TravelFeedFragment dialog in the parent SquareTabFragment. A 3-second
 * timer started in initList advances the banner of one visible card per tick until onDestroy
 * unsubscribes it.
 */
package com.torvirel.qihua.pages.home;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.SquareTravel;
import com.torvirel.qihua.databinding.FragmentSquarePagerBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.base.OnItemClickListener;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.ViewPagerEx;
import com.torvirel.qihua.widget.recycler.DividerItemDecoration;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class SquareFragment extends BaseFragment<SquareListViewModel, FragmentSquarePagerBinding> {
    private SquareAdapter adapter;
    /**
     * Holds the banner timer, so initList does not start a second one when the view is recreated
     * and onDestroy can cancel it.
     */
    private Subscription refreshSubscription;

    public static SquareFragment newInstance(SquareTravel.SquareType squareType) {
        Bundle args = new Bundle();
        // The enum name is stored as a string and turned back into the enum with valueOf in
        // onCreate.
        args.putString("SQUARE_TYPE", squareType.name());

        SquareFragment fragment = new SquareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * View side of SquareListViewModel. updateTravels relies on adapter having been created in
     * onCreate.
     */
    public class SquareListCallback extends NavigateHomeAction {
        void updateTravels(List<SquareTravel> travels, boolean refresh) {
            adapter.setTravels(travels, refresh);
        }

    }

    SquareCardViewModel.SquareCardCallback callback = new SquareCardViewModel.SquareCardCallback() {
    };

    /**
     * Called from onCreateView, so it runs again each time the view is rebuilt. The adapter and
     * view model carry over because both are created in onCreate.
     */
    void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        getBinding().squareTravel.setLayoutManager(layoutManager);
        getBinding().squareTravel.setHasFixedSize(true);
        getBinding().squareTravel.setLoadMoreFooterView(R.layout.load_more);
        getBinding().squareTravel.setRefreshText(DisplayUtils.getString(R.string.swipe_refresh_only));

        getBinding().squareTravel.setQAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
        getBinding().squareTravel.addItemDecoration(decoration);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // A feed only opens when this fragment is hosted by SquareTabFragment, since
                // showDialog is called on that parent.
                if (getParentFragment() instanceof SquareTabFragment) {
                    // The clicked position is shifted down by one before the lookup. Position 0
                    // becomes -1, for which getTravel returns null, so nothing opens.
                    SquareTravel travel = adapter.getTravel(pos-1);
                    if (travel != null) {
                        ((SquareTabFragment)getParentFragment()).showDialog(
                                TravelFeedFragment.newInstance(travel.getTravel(),
                                        0, "", travel.getSession().getId(), travel.isNeedHack()));
                    }
                }
            }
        });
        // Sets errorVisible to true on the view model each time the list is initialised.
        getViewModel().showError();
        if (refreshSubscription == null || refreshSubscription.isUnsubscribed()) {
            // every 3 seconds, advance the banner of a randomly chosen visible card
            refreshSubscription = Observable.interval(3000, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.applySchedulers()).subscribe(new ResultSubscriber() {
                @Override
                protected void onEvent(Object data) {
                    onTick((Long)data);
                }

                protected void onTick(Long tick) {
                    int count = getBinding().squareTravel.getChildCount();
                    if (count == 0) return;
                    // Picks a child index from a random 0..9 taken modulo the visible count. For
                    // example, a random 7 with 3 visible children selects child 1.
                    int position = (int)(Math.random() * 10) % count;
                    View v = getBinding().squareTravel.getChildAt(position);
                    // Children that are not a CardView, such as a footer view, are skipped for
                    // that tick.
                    if (v instanceof CardView) {
                        ViewPagerEx viewPagerEx = (ViewPagerEx)v.findViewById(R.id.square_view_pager);
                        int cur = viewPagerEx.getCurrentItem();
                        // Wraps from the last page back to the first. With 4 pages, current 3 goes
                        // to 0 and current 2 goes to 3. With a single placeholder page it stays on
                        // 0.
                        if (cur > viewPagerEx.getAdapter().getCount() - 2) {
                            viewPagerEx.setCurrentItem(0);
                        } else viewPagerEx.setCurrentItem(1+cur);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With instance retention, onCreate and onDestroy are skipped on configuration changes.
        // The adapter, view model and timer therefore outlive the recreated view.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewModel(SquareListViewModel.newInstance());
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getArguments() != null) {
            String s_type = getArguments().getString("SQUARE_TYPE");
            if (StringUtils.isNotBlank(s_type)) {
                // valueOf throws IllegalArgumentException for a name that is not a SquareType
                // constant. A blank value falls back to STARS, while missing arguments leave the
                // type unset.
                getViewModel().setSquareType(SquareTravel.SquareType.valueOf(s_type));
            } else getViewModel().setSquareType(SquareTravel.SquareType.STARS);
        }
        getViewModel().attachView(new SquareListCallback());
        adapter = new SquareAdapter(getContext());
        adapter.setCallback(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setBinding(FragmentSquarePagerBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        initList();
        return getBinding().getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes and clears the field, so the interval stops emitting after the fragment is
        // gone.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }
}
