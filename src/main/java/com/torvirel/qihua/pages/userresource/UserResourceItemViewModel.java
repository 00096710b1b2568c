/*
 * Backs one card in the resource list: one user's name, avatar, resource count and image grid.
 * setUserResource builds a new UserResourceAdapter capped at 12 thumbnails. It shows the toggle
 * only when there are more than 12, and turns a thumbnail click into an ImagePreviewConfig for the
 * list listener. toggleResources switches the adapter between collapsed and expanded and swaps the
 * arrow icon.
 */
package com.torvirel.qihua.pages.userresource;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.data.bo.UserResource;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.pages.detail.ImagePreviewFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.UrlUtils;

public class UserResourceItemViewModel extends BasePresenter<UserResourceListViewModel.UserResourceListListener> {
    public ObservableField<UserResourceAdapter> adapter = new ObservableField<>();
    public ObservableInt listVisibility = new ObservableInt(View.GONE);
    /**
     * Both icons are loaded from the application context when the view model is created, and
     * arrowIcon starts as the down arrow.
     */
    private Drawable arrowDownIcon = ContextCompat.getDrawable(AppApplication.getInstance(), R.drawable.arrow_all);
    private Drawable arrowUpIcon = ContextCompat.getDrawable(AppApplication.getInstance(), R.drawable.arrow_all_up);
    public ObservableField<Drawable> arrowIcon = new ObservableField<>(arrowDownIcon);
    private UserResource userResource;


    private UserResourceItemViewModel() {
    }

    public static UserResourceItemViewModel newInstance() {
        return new UserResourceItemViewModel();
    }

    void setUserResource(final UserResource userResource) {
        this.userResource = userResource;
        // The adapter limit and the threshold on the next line are both 12, so the toggle appears
        // exactly when the adapter would cut off items. getResources must not be null here.
        final UserResourceAdapter resourceAdapter = new UserResourceAdapter(12);
        listVisibility.set(this.userResource.getResources().size() > 12 ? View.VISIBLE : View.GONE);
        // Holders are rebound to other groups and the new adapter starts collapsed, so the arrow
        // is reset to point down.
        arrowIcon.set(arrowDownIcon);
        resourceAdapter.addResources(this.userResource.getResources());
        resourceAdapter.setOnResourceClickListener(new UserResourceAdapter.OnResourceClickListener() {
            @Override
            public void onResourceClick(Resource resource) {
                // Uses the clicked resource's index in the full list, which matches the order of
                // getImageUrls, so the preview opens on the clicked image.
                ImagePreviewFragment.ImagePreviewConfig config = new ImagePreviewFragment.ImagePreviewConfig()
                        .setPosition(resourceAdapter.getResourcePosition(resource))
                        .setImageUrls(resourceAdapter.getImageUrls())
                        .setLikeEnabled(true);
                if (isViewAttached())
                    view.onOpenResource(config);
            }
        });
        adapter.set(resourceAdapter);
        notifyChange();
    }

    public String getUserName() {
        return userResource.getUserName();
    }

    public String getResourceCountText() {
        int count = userResource.getResources() != null ? userResource.getResources().size() : 0;
        // Returns an empty string when the list is null. Otherwise, for example, 5 resources
        // format resource_count with 5.
        return userResource.getResources() != null ? StringUtils.getFormattedString(R.string.resource_count, count) : "";
    }

    public String getToggleText() {
        // Shows resource_all_hide while expanded and resource_all while collapsed, both formatted
        // with the total count.
        int resId = R.string.resource_all_hide;
        if(!adapter.get().isExpanded())
            resId = R.string.resource_all;
        int count = userResource.getResources() != null ? userResource.getResources().size() : 0;
        return userResource.getResources() != null ? StringUtils.getFormattedString(resId, count) : "";
    }

    public DraweeController getAvatarImage() {
        // Without an avatar URL the placeholder is used. Otherwise the avatar is requested in the
        // 96x96 style and decoded at 96 by 96 pixels.
        if (StringUtils.isNotBlank(userResource.getUserAvatar())) {
            return DisplayUtils.loadResizedImage(userResource.getUserAvatar(),
                    UrlUtils.ImageStyle.IMG_96X96, 96, 96, null);
        } else {
            return DisplayUtils.getPlaceholderImage();
        }
    }

    /**
     * setUserResource must have run first, or adapter.get() returns null.
     */
    public void toggleResources() {
        if (!adapter.get().isExpanded()) {
            adapter.get().setExpanded(true);
            arrowIcon.set(arrowUpIcon);
        } else {
            adapter.get().setExpanded(false);
            arrowIcon.set(arrowDownIcon);
        }
        // Notifies only the moreText property instead of calling notifyChange for the whole view
        // model.
        notifyPropertyChanged(BR.moreText);
    }
}
