/*
 * Presents a titled list of strings and returns the one the user taps. newInstance packs the list,
 * the current choice and the title into arguments. onCreate creates the view model and unpacks
 * them; onCreateView then inflates the binding, attaches the callback and calls initList. A tap
 * sets an OK result with the chosen string under "SELECT_INFO" and pops back, while the back
 * action pops without a result here.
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

import com.torvirel.qihua.databinding.FragmentSelectBinding;
import com.torvirel.qihua.pages.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectFragment extends BaseFragment<SelectViewModel, FragmentSelectBinding> {
    private List<String> list;
    private String selected;
    private String title;

    /**
     * selectList is cast to ArrayList before storing, so callers must pass an ArrayList or get a
     * ClassCastException; selectContent and title may be null.
     */
    public static SelectFragment newInstance(List<String> selectList, String selectContent, String title) {
        SelectFragment fragment = new SelectFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("SELECT_LIST", (ArrayList<String>) selectList);
        bundle.putString("SELECT_CONTENT", selectContent);
        bundle.putString("TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Invoked through SelectViewModel.onBackClick.
     */
    public SelectViewModel.SelectCallback callback = new SelectViewModel.SelectCallback() {
        @Override
        public void onDone() {
            popBackStack();
        }
    };

    /**
     * Relies on title, list and selected from onCreate and on the binding set in onCreateView just
     * before this call.
     */
    void initList() {
        getBinding().selectTitle.setText(title);
        getBinding().selectContent.setLayoutManager(new LinearLayoutManager(getContext()));
        getBinding().selectContent.setItemAnimator(new DefaultItemAnimator());
        getBinding().selectContent.setHasFixedSize(true);
        // The adapter is kept only in this local; the RecyclerView holds the lasting reference.
        SelectAdapter adapter = new SelectAdapter(list, selected);
        getBinding().selectContent.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        getBinding().selectContent.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(new SelectAdapter.SelectListener() {
            @Override
            public void onItemSelected(String str) {
                Bundle bundle = new Bundle();
                bundle.putString("SELECT_INFO", str);
                setFragmentResult(Activity.RESULT_OK, bundle);
                popBackStack();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is made here, before any view exists, so onCreateView can bind it
        // straight away.
        this.setViewModel(SelectViewModel.create());
        if (getArguments() != null) {
            list = getArguments().getStringArrayList("SELECT_LIST");
            selected = getArguments().getString("SELECT_CONTENT");
            title = getArguments().getString("TITLE");
        }
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setBinding(FragmentSelectBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        getViewModel().attachView(callback);
        initList();
        return getBinding().getRoot();
    }
}
