/*
 * Serves ViewPager pages from the adapter's own list of image URLs. Each page gets a new
 * ZoomImageView that loads the URL together with its 256x144-suffixed form and passes taps and
 * long presses to the listeners stored on the adapter. Removing an item rebuilds every page, so
 * positions shift cleanly after a delete.
 */
package com.torvirel.qihua.pages.detail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览适配器
 */
class ImagePreviewAdapter extends PagerAdapter {
    private List<String> urls;
    private Context context;
    private ZoomImageView.SingleTapListener singleTapListener;
    private ZoomImageView.LongPressListener longPressListener;

    ImagePreviewAdapter(Context context) {
        this.context = context;
        urls = new ArrayList<>();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate all pages on notifyDataSetChanged, so
        // after removeItem shifts the list, no page keeps showing a removed URL.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ZoomImageView zoomImageView = new ZoomImageView(container.getContext());
        zoomImageView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String url = urls.get(position);
        // Both the plain URL and its 256x144-suffixed form go to loadImage.
        zoomImageView.loadImage(url, UrlUtils.appendImageSuffix(
                UrlUtils.ImageStyle.IMG_256X144, url));
        // Listeners are read when a page is created, so they must be set before setAdapter;
        // setting them later reaches only pages created afterwards, and a null listener is passed
        // on unchanged.
        zoomImageView.setSingleTapListener(singleTapListener);
        zoomImageView.setLongPressListener(longPressListener);
        container.addView(zoomImageView);
        // The view itself is the page key, which is why isViewFromObject can compare by identity.
        return zoomImageView;
    }

    String getUrl(int position) {
        return urls.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setLongPressListener(ZoomImageView.LongPressListener listener) {
        this.longPressListener = listener;
    }

    void setSingleTapListener(ZoomImageView.SingleTapListener listener) {
        this.singleTapListener = listener;
    }

    void addUrls(List<String> images) {
        urls.addAll(images);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    void removeItem(int position) {
        // Removes by index, so position must be in range or the list throws
        // IndexOutOfBoundsException; notifyDataSetChanged then rebuilds the pages.
        urls.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public float getPageWidth(int i) {
        return super.getPageWidth(i);
    }
}
