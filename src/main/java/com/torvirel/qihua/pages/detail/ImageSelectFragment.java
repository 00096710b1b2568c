/*
 * Runs the image-picking screen: it puts an `ImageGridAdapter` in a 4-column grid and loads images
 * page by page through the view model, after checking storage and camera permission. Each
 * `onResume` starts over at page 0 in refreshing mode, so the first result replaces the grid.
 * After that, stopping a scroll at the last row appends the next page, and an empty page marks the
 * end. In multi-select mode, tapping an image opens a preview for result 305 and applies its
 * returned selection. In single mode, tapping returns that image's path at once. Completing
 * returns the adapter's selected beans under "IMAGE".
 */
package com.torvirel.qihua.pages.detail;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.databinding.FragmentImageSelectBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectFragment extends BaseFragment<ImageSelectViewModel, FragmentImageSelectBinding> {

    /**
     * The next page to request. It advances only when a page arrives: on a refresh result, or on a
     * non-empty appended page.
     */
    private int page = 0;

    private ImageGridAdapter adapter;

    /**
     * The cast works because the adapter always keeps its selection in an `ArrayList`.
     */
    private ImageSelectViewModel.ImageSelectNavigator viewModelListener =
            new ImageSelectViewModel.ImageSelectNavigator() {
                @Override
                public void onCancel() {
                    popBackStack();
                }

                @Override
                public void onComplete() {
                    Bundle result = new Bundle();
                    result.putParcelableArrayList("IMAGE",
                            (ArrayList<? extends Parcelable>) adapter.getSelectedMedia());
                    setFragmentResult(Activity.RESULT_OK, result);
                    popBackStack();
                }
            };

    /**
     * True from `onResume` until the first result arrives. It makes that result replace the grid
     * instead of appending.
     */
    private boolean refreshing = false;

    private int selectedCount = 0;

    private int maxCount = 0;

    private List<MediaBean> selectedMedia = new ArrayList<>();

    private boolean singleSelect = false;

    private boolean noMore = false;

    /**
     * Stops scroll events from starting a second page load while one is still pending. A result or
     * an error clears it.
     */
    private boolean loadingMore = false;


    /**
     * `onCreateView` reads these arguments back under the same keys.
     */
    public static ImageSelectFragment newInstance(ArrayList<MediaBean> mediaBeans, int maxCount,
                                                  boolean selectOne) {

        ImageSelectFragment imageSelectFragment = new ImageSelectFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("SELECTED_IMAGE", mediaBeans);
        args.putInt("SELECT_MAX_COUNT", maxCount);
        args.putBoolean("SELECTED_ONE", selectOne);
        imageSelectFragment.setArguments(args);

        return imageSelectFragment;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean hasMediaPermissions() {

        // Media loads only when read-storage and camera permission are both granted.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(getContext(), perms)) {
            return true;
        } else {
            return false;
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadMediaOrRequestPermission() {
        if (hasMediaPermissions()) {
            getViewModel().loadMedia(page, new MediaListCallback());
        } else {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            // If the user grants permission, `onPermissionsGranted` loads the current page.
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, DisplayUtils.getString(R.string.gallery_request_storage),
                    105, perms);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // 305 is the request code `onItemClick` uses to open the preview. The preview's final URI
        // list replaces both the adapter's selection and the count prompt.
        if (requestCode == 305
                && resultCode == Activity.RESULT_OK && data != null) {
            ImagePreviewFragment.ImagePreviewConfig conf =
                    data.getParcelable("IMAGE_PREVIEW_CONF");
            if (conf != null) {
                adapter.selectPaths(conf.getSelectedUrls());
                getViewModel().setSelectedCount(conf.getSelectedUrls().size());
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        getViewModel().loadMedia(page, new MediaListCallback());
    }

    private class MediaListCallback extends ResultSubscriber {
        /**
         * Worked order: resume sets page 0; a 48-image result replaces the grid and page becomes
         * 1. Scrolling to the end loads page 1, which is appended, and page becomes 2. A refresh
         * result replaces the grid even when it is empty.
         */
        protected void onMediaLoaded(List<MediaBean> mediaBeanList) {
            loadingMore = false;

            if (!refreshing) {
                if (CollectionUtils.isNotEmpty(mediaBeanList)) {
                    page++;
                    adapter.appendMedia(mediaBeanList);
                }
            } else {
                refreshing = false;
                page++;
                adapter.setMedia(mediaBeanList);
            }

            // `markNoMore` does not rebind the footer, so if the grid's last attached child is a
            // `LinearLayout`, its spinner and text are changed in place.
            if (CollectionUtils.isEmpty(mediaBeanList)) {
                noMore = true;
                adapter.markNoMore();
                View loadingView = getBinding().imageSelectGrid.getChildAt(getBinding().imageSelectGrid.getChildCount() - 1);
                if (loadingView instanceof LinearLayout) {
                    ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.loading_more_progressbar);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    AppCompatTextView loading = (AppCompatTextView) loadingView.findViewById(R.id.loading_more_msg);
                    if (loading != null) {
                        loading.setText(R.string.no_more);
                    }
                }

            }
        }

        @Override
        protected void onEvent(Object result) {
            // The result is cast to a list of `MediaBean` without a type check.
            onMediaLoaded((List<MediaBean>) result);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            loadingMore = false;
        }
    }

    void initGrid() {


        // This needs the parsed arguments, since the adapter copies `selectedMedia` and takes
        // `maxCount` and `singleSelect`. `selectedMedia` must be non-null here.
        adapter = new ImageGridAdapter(getContext(), selectedMedia, maxCount, singleSelect);
        // The span count of 4 must match the adapter's footer span and the divider's
        // `setSpanCount`.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });

        adapter.setListener(new ImageGridAdapter.ItemListener() {
            @Override
            public void onCameraClick() {
                // Opens a still-image camera without waiting for a result. New photos show up when
                // `onResume` reloads the list.
                Intent iCapture = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                startActivity(iCapture);
            }

            @Override
            public void onSelectionChanged(int count) {
                getViewModel().setSelectedCount(count);
            }

            @Override
            public void onItemClick(View v, int position) {
                // The preview gets every loaded URI, the tapped index into that list, the current
                // selection and the limit.
                if (!singleSelect) {
                    ImagePreviewFragment imagePreviewFragment = ImagePreviewFragment.newInstance(new ImagePreviewFragment.ImagePreviewConfig()
                            .setPosition(position)
                            .setImageUrls(adapter.getMediaUris())
                            .setMaxSelect(maxCount)
                            .setSelectedUrls(adapter.getSelectedUris())
                            .setCanSelect(true));
                    addFragmentForResult(imagePreviewFragment, 305);
                } else {
                    // `getUri` returns an empty string for an out-of-range position, and that
                    // empty path is then returned as the result.
                    String path = adapter.getUri(position);
                    Bundle result = new Bundle();
                    result.putString("IMAGE_PATH", path);
                    setFragmentResult(Activity.RESULT_OK, result);
                    popBackStack();
                }
            }
        });

        getBinding().imageSelectGrid.setLayoutManager(layoutManager);
        getBinding().imageSelectGrid.setItemAnimator(new DefaultItemAnimator());
        getBinding().imageSelectGrid.setHasFixedSize(true);
        getBinding().imageSelectGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 停止滚动且已到底部时加载下一页
                if (!noMore
                        && !loadingMore
                        && recyclerView.getLayoutManager().getChildCount() > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && isAtEnd(recyclerView)
                        && hasMediaPermissions()) {
                    // The next page loads only after scrolling stops (state 0, idle), while paging
                    // has not ended, no page load is pending and the permission check passes.
                    loadingMore = true;
                    getViewModel().loadMedia(page, new MediaListCallback());
                }
            }

            // Compares the adapter position of the last attached child with the last adapter
            // index, which is the footer. With 50 rows, the footer at 49 must be attached.
            private boolean isAtEnd(RecyclerView recyclerView) {
                int lastVisibleItem = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(
                        recyclerView.getChildCount() - 1));
                int totalItemCount = recyclerView.getLayoutManager().getItemCount() - 1;
                return totalItemCount == lastVisibleItem;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        getBinding().imageSelectGrid.setAdapter(adapter);

        DividerDecoration itemDecoration = new DividerDecoration.DividerBuilder(getContext())
                .setColor(Color.WHITE)
                .setSize(R.dimen.divider_width)
                .setIncludeEdge(true)
                .setSpanCount(4)
                .build();

        getBinding().imageSelectGrid.addItemDecoration(itemDecoration);

        // `INVISIBLE` hides the complete button and the count prompt but keeps their space in the
        // layout.
        if (singleSelect) {
            getBinding().imageSelectComplete.setVisibility(View.INVISIBLE);
            getBinding().imageSelectCountPrompt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            // `selectedCount` seeds the view model's count prompt so it matches the preselected
            // images.
            selectedMedia = getArguments().getParcelableArrayList("SELECTED_IMAGE");
            if (CollectionUtils.isNotEmpty(selectedMedia)) {
                selectedCount = selectedMedia.size();
            } else {
                selectedCount = 0;
            }
            maxCount = getArguments().getInt("SELECT_MAX_COUNT", 0);
            singleSelect = getArguments().getBoolean("SELECTED_ONE", false);
        }
        setBinding(FragmentImageSelectBinding.inflate(inflater, container, false));
        // The view model is created after inflation and bound before `initGrid`. Attaching the
        // navigator routes the layout's cancel and complete actions back here.
        setViewModel(ImageSelectViewModel.create(selectedCount, maxCount, singleSelect));
        getBinding().setViewModel(getViewModel());
        getViewModel().attachView(viewModelListener);

        initGrid();

        return getBinding().getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 0 and clears the paging flags, so the first result
        // replaces all earlier pages.
        refreshing = true;
        page = 0;
        noMore = false;
        loadingMore = false;
        loadMediaOrRequestPermission();

    }

}
