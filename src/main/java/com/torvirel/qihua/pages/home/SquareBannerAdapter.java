/*
 * Pages a card's images inside a ViewPager, creating one SimpleDraweeView per page and removing it
 * in destroyItem. setImageUrls copies the URL list in and triggers notifyDataSetChanged. Because
 * getItemPosition answers POSITION_NONE, every existing page is then destroyed and built again. An
 * empty list still yields one page showing a fixed resource image, and blank URLs in the list fall
 * back to the same image. Page taps go to the optional OnItemClickListener along with the page
 * position.
 */
package com.torvirel.qihua.pages.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.base.OnItemClickListener;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.widget.CenterBottomScaleType;

import java.util.ArrayList;
import java.util.List;

class SquareBannerAdapter extends PagerAdapter {
    private List<String> imageUrls;
    /**
     * Only affects the empty-list page, where it adds bottom padding. Set through setHeaderMode;
     * false by default.
     */
    private boolean headerMode;
    private OnItemClickListener itemClickListener;
    private Context context;

    SquareBannerAdapter(Context context) {
        this.context = context;
        imageUrls = new ArrayList<>();
        headerMode = false;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate all pages after notifyDataSetChanged, so
        // new URLs show even on pages that were already built.
        return super.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public int getCount() {
        // Never returns 0. With a null or empty list one placeholder page is counted, and
        // instantiateItem handles it in its empty branch.
        return CollectionUtils.isNotEmpty(imageUrls) ? imageUrls.size() : 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(container.getContext());
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        simpleDraweeView.setLayoutParams(mlp);
        DraweeController controller = null;
        String imageUrl = null;
        // For an empty list, position is 0 and there is no URL to index. The fixed resource is
        // shown with CenterBottomScaleType instead.
        if (CollectionUtils.isEmpty(imageUrls)) {
            simpleDraweeView.getHierarchy().setActualImageScaleType(new CenterBottomScaleType());
            if (headerMode) {
                simpleDraweeView.setPadding(0, 0, 0, DisplayUtils.getDimensionPixelSize(R.dimen.home_title_height));
                imageUrl = "res:///2130837626";
            } else imageUrl = "res:///2130837626";
        } else {
            // This index is within bounds because getCount equals imageUrls.size() whenever the
            // list is non-empty.
            imageUrl = imageUrls.get(position);
            if (StringUtils.isBlank(imageUrl))
                imageUrl = "res:///2130837626";
            else {
                simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                // Non-blank entries are rewritten to CDN URLs in the 1024x580 style and
                // center-cropped. Blank entries keep the default scale type.
                imageUrl = UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_1024X580, imageUrl);
            }
        }
        // The target width is the screen width. The target height is the container's measured
        // height at the moment the page is created.
        controller = DisplayUtils.loadResizedImage(
                imageUrl, DisplayUtils.getScreenWidth(context),
                container.getMeasuredHeight(), simpleDraweeView.getController());
        simpleDraweeView.setController(controller);

        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured as final for each page, so each view reports its own index.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position);
            }
        });
        container.addView(simpleDraweeView);
        return simpleDraweeView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
       container.removeView((View)object);
    }

    /**
     * Clears before copying, so the adapter never holds the caller's list. A null argument throws
     * from addAll.
     */
    void setImageUrls(List<String> imageUrls) {
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        this.notifyDataSetChanged();
    }

    public void setHeaderMode(boolean mode) {
        headerMode = mode;
    }
}
