/*
 * Shows every user's resources for one travel. The travel arrives as a Parcelable argument. The
 * fragment creates and binds UserResourceListViewModel and attaches a listener that goes back or
 * opens an image preview dialog. It then sets up the vertical list and starts loading. The
 * listener has to be attached before initRecyclerView runs, because loading hands that listener to
 * the card adapter.
 */
package com.torvirel.qihua.pages.userresource;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.databinding.FragmentUserResourceBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.detail.ImagePreviewFragment;

public class UserResourceFragment extends BaseFragment<UserResourceListViewModel, FragmentUserResourceBinding> {
    private Travel travel;

    public static UserResourceFragment newInstance(Travel travel) {
        UserResourceFragment fragment = new UserResourceFragment();
        Bundle args = new Bundle();
        args.putParcelable("TRAVEL_SETTING", travel);
        fragment.setArguments(args);
        return fragment;
    }

    void initRecyclerView() {
        getBinding().allUserResourceContent.setLayoutManager(new LinearLayoutManager(getContext()));
        getBinding().allUserResourceContent.setItemAnimator(new DefaultItemAnimator());
        getBinding().allUserResourceContent.setHasFixedSize(true);
        // Cards are stacked vertically with a line_divider drawable between them.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
        getBinding().allUserResourceContent.addItemDecoration(divider);
        // Loading starts here, so it runs again each time the view is created. If travel is null,
        // it returns without loading anything.
        getViewModel().loadUserResources(travel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments, travel stays null and nothing is loaded.
            travel = getArguments().getParcelable("TRAVEL_SETTING");
        }
        setViewModel(UserResourceListViewModel.newInstance());
        setBinding(FragmentUserResourceBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        getViewModel().attachView(new UserResourceListViewModel.UserResourceListListener() {

            @Override
            public void onBack() {
                popBackStack();
            }

            @Override
            public void onOpenResource(ImagePreviewFragment.ImagePreviewConfig config) {
                showDialog(ImagePreviewFragment.newInstance(config));
            }
        });
        initRecyclerView();
        return getBinding().getRoot();
    }
}
