/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.TextureMapView, written from
 * the app's calls: a plain ViewGroup holding one stand-in BaiduMap (getMap). It draws the map's
 * overlays, hands touches to the map (touch listener, tap, double tap, drag to pan), tells the map
 * when it has been laid out (map-loaded callback), and places children added with
 * MapViewLayoutParams at their screen point. Scale/zoom controls and the logo are not drawn; the
 * lifecycle calls only matter for onDestroy, which stops the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out each visible child at its MapViewLayoutParams point, shifted by its align bits, and
 * then calls map.onLaidOut with the view's size. Drawing is handed to the map. Each touch goes to
 * the map first, then to the gesture detector, and up or cancel ends with onTouchEnd. For example,
 * a 40x60 child aligned centre-horizontal and bottom at point (200, 300) is placed with its left
 * edge at 180 and its top at 240. Children given other params get top-left alignment at (0, 0).
 */
public class TextureMapView extends ViewGroup {
    private BaiduMap map;
    private GestureDetector detector;

    public TextureMapView(Context context) {
        super(context);
        init(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        map = new BaiduMap(this);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.onSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.onDoubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.onDrag(distanceX, distanceY);
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void setZoomControlsPosition(Point point) {
    }

    public void setLogoPosition(LogoPosition position) {
    }

    /**
     * Unlike the SDK's TextureMapView, which resumes and pauses map rendering in onResume and
     * onPause, both methods do nothing here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(lp.width, w), childSpec(lp.height, h));
        }
    }

    private static int childSpec(int size, int parent) {
        if (size >= 0) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        if (size == LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(parent, MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(parent, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            MapViewLayoutParams lp = (MapViewLayoutParams) child.getLayoutParams();
            int x = lp.point.x, y = lp.point.y;
            if ((lp.alignX & MapViewLayoutParams.ALIGN_RIGHT) != 0) x -= cw;
            else if ((lp.alignX & MapViewLayoutParams.ALIGN_LEFT) == 0) x -= cw / 2;
            if ((lp.alignY & MapViewLayoutParams.ALIGN_BOTTOM) != 0) y -= ch;
            else if ((lp.alignY & MapViewLayoutParams.ALIGN_TOP) == 0) y -= ch / 2;
            child.layout(x, y, x + cw, y + ch);
        }
        map.onLaidOut(r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) map.onTouchEnd();
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MapViewLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MapViewLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new Point(),
                MapViewLayoutParams.ALIGN_LEFT, MapViewLayoutParams.ALIGN_TOP);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MapViewLayoutParams(p.width, p.height, new Point(),
                MapViewLayoutParams.ALIGN_LEFT, MapViewLayoutParams.ALIGN_TOP);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateLayoutParams(new ViewGroup.LayoutParams(getContext(), attrs));
    }
}
