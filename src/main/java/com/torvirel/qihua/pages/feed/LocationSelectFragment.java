/*
 * Page that lists candidate locations and returns the one the user picks. newInstance packs the
 * list, the current location and the preselected index into the fragment arguments. onCreateView
 * unpacks them, attaches an ActionPresenter whose back action closes the page, and builds the
 * list. A tap sets a RESULT_OK fragment result holding the chosen location and its index, then
 * pops the page.
 */
package com.torvirel.qihua.pages.feed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.torvirel.qihua.data.bo.LocationInfo;
import com.torvirel.qihua.databinding.FragmentLocationBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.base.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectFragment extends BaseFragment<ActionPresenter,FragmentLocationBinding> {

    public List<LocationInfo> locations;
    private LocationAdapter adapter;
    private BDLocation location;
    private int position = -1;

    /**
     * The list is cast to ArrayList so putParcelableArrayList can take it; any other List type
     * throws ClassCastException here.
     */
    public static LocationSelectFragment newInstance(List<LocationInfo> listInfo, BDLocation loc, int position) {
        LocationSelectFragment fragment = new LocationSelectFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("LOCATION_INFO",(ArrayList<LocationInfo>) listInfo);
        args.putParcelable("CURRENT_LOCATION",loc);
        args.putInt("LOCATION_POS",position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on locations and position, which onCreateView reads from the arguments before calling
     * this.
     */
    void initList() {
        getBinding().locationContent.setLayoutManager(new LinearLayoutManager(getContext()));

        getBinding().locationContent.setItemAnimator(new DefaultItemAnimator());
        getBinding().locationContent.setHasFixedSize(true);
        adapter = new LocationAdapter(getContext(),locations,position);
        getBinding().locationContent.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        getBinding().locationContent.addItemDecoration(dividerItemDecoration);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Bundle bundle = new Bundle();
                // LOCATION is null if the position lies past the end of the list.
                bundle.putParcelable("LOCATION",adapter.getLocation(position));
                bundle.putInt("LOCATION_POS",position);
                setFragmentResult(Activity.RESULT_OK,bundle);
                popBackStack();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is locked to portrait.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, locations stays null and position keeps -1.
        if(getArguments()!=null) {
            locations = getArguments().getParcelableArrayList("LOCATION_INFO");
            location = getArguments().getParcelable("CURRENT_LOCATION");
            // -1 is the default when no row was preselected.
            position = getArguments().getInt("LOCATION_POS",-1);
        }
        setViewModel(ActionPresenter.create());
        setBinding(FragmentLocationBinding.inflate(inflater,container,false));
        getBinding().setViewModel(getViewModel());
        // The presenter's back action goes to closeListener, which pops this page.
        getViewModel().attachView(closeListener);
        initList();
        return getBinding().getRoot();
    }

    /**
     * Built when the fragment is constructed, so it is ready before onCreateView attaches it.
     */
    ActionPresenter.ActionView closeListener = new ActionPresenter.ActionView() {
        @Override
        public void onBack() {
            popBackStack();
        }
    };
}
