/*
 * Shows a list of SecretInfo entries passed in as arguments and returns the one the user taps.
 * newInstance stores the list under "SECRET_INFO". onCreateView reads it back, creates the view
 * model and binding, attaches the callback and then calls initList, which builds the adapter.
 * Picking an item sets an OK result holding that entry, again under "SECRET_INFO", and pops back.
 * The view model's back action pops back without setting a result here.
 */
package com.torvirel.qihua.pages.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.data.bo.SecretInfo;
import com.torvirel.qihua.databinding.FragmentSecretBinding;
import com.torvirel.qihua.pages.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SecretFragment extends BaseFragment<SecretViewModel, FragmentSecretBinding> {
    List<SecretInfo> secrets;
    SecretAdapter adapter;

    /**
     * The list is cast to ArrayList before being stored, so callers must pass an ArrayList or get
     * a ClassCastException.
     */
    public static SecretFragment newInstance(List<SecretInfo> secrets) {
        SecretFragment fragment = new SecretFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("SECRET_INFO", (ArrayList<SecretInfo>) secrets);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reached through SecretViewModel.onBackClick; closes this screen.
     */
    public SecretViewModel.SecretCallback callback = new SecretViewModel.SecretCallback() {
        @Override
        public void onDone() {
            popBackStack();
        }
    };

    /**
     * Needs the binding and secrets already in place, which onCreateView sets up before calling
     * this.
     */
    void initList() {
        getBinding().secretContent.setLayoutManager(new LinearLayoutManager(getContext()));
        getBinding().secretContent.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that changes to the items do not change the list's own size.
        getBinding().secretContent.setHasFixedSize(true);
        adapter = new SecretAdapter(getContext(), secrets);
        getBinding().secretContent.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        getBinding().secretContent.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(new SecretAdapter.SecretClickListener() {
            @Override
            public void onItemClick(SecretInfo secretInfo) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("SECRET_INFO", secretInfo);
                // The result is set first and the screen popped after, so the chosen entry travels
                // under the same key the arguments used.
                setFragmentResult(Activity.RESULT_OK, bundle);
                popBackStack();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on each view creation, so a recreated view is rebuilt from the same
        // list.
        if (getArguments() != null) {
            secrets = getArguments().getParcelableArrayList("SECRET_INFO");
        }
        this.setViewModel(SecretViewModel.create());
        this.setBinding(FragmentSecretBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        getViewModel().attachView(callback);
        initList();
        return getBinding().getRoot();
    }
}
