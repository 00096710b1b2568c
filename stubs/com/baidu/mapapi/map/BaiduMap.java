/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.BaiduMap, written from the
 * app's calls. It renders no map tiles: it keeps the camera (MapStatus), the view padding, the map type,
 * the overlays and the listeners of a TextureMapView, draws the overlays on a plain background, and
 * calls the listeners as a map would:
 *  - setMapStatus: OnMapStatusChangeListener start, change, finish at once;
 *  - animateMapStatus: start at once, change on each frame (main looper, 16 ms), finish after the
 *    duration (300 ms by default); a new change cut in finishes the running one where it stands;
 *  - a drag on the view pans the map (start, change per move, finish on release);
 *  - a tap on a marker calls OnMarkerClickListener, else OnMapClickListener; a double tap calls
 *    OnMapDoubleClickListener (and zooms in while zoom gestures are on); every touch event goes to
 *    OnMapTouchListener first;
 *  - OnMapLoadedCallback once the view has been laid out with a size (posted to the main looper).
 * Test hooks: performMarkerClick(marker) clicks a marker as a tap would; getOverlays() lists what is on
 * the map. Coordinates are used as given (no datum shift); the plane is Web-Mercator, 256 * 2^zoom px
 * wide, zoom 3..21.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * TextureMapView drives the map through its package-private hooks: layout, touch, tap, drag and
 * destroy all change the camera fields (target, targetScreen, zoom), and those fields feed every
 * projection, hit test and draw. Camera changes go through resolve, then fire the status
 * listener's start, change and finish in that order. Every delayed job is posted under one token,
 * so destroy can cancel all pending frames and load callbacks at once, and it also detaches every
 * overlay.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    private static final int DEFAULT_ANIMATION_MS = 300;
    private static final int FRAME_MS = 16;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng latLng);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();

    // camera: target shown at targetScreen (null: centre of the padded view), at zoom
    private LatLng target = new LatLng(0, 0);
    private Point targetScreen;
    private float zoom = 12f;
    private int padLeft, padTop, padRight, padBottom;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean loaded, destroyed, panning;
    private Animation animation;

    private OnMapLoadedCallback loadedCallback;
    private OnMapTouchListener touchListener;
    private OnMapStatusChangeListener statusListener;
    private OnMapDoubleClickListener doubleClickListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    // ---- camera ----

    public MapStatus getMapStatus() {
        return new MapStatus(target, resolvedTargetScreen(), zoom, true);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null || destroyed) return;
        stopAnimation();
        Camera next = resolve(update);
        fireStart();
        target = next.target;
        targetScreen = next.screen;
        zoom = next.zoom;
        invalidate();
        fireChange();
        fireFinish();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, DEFAULT_ANIMATION_MS);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update == null || destroyed) return;
        if (durationMs <= 0) {
            setMapStatus(update);
            return;
        }
        stopAnimation();
        Camera next = resolve(update);
        fireStart();
        animation = new Animation(new Camera(target, targetScreen, zoom), next, durationMs);
        post(animation, FRAME_MS);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        invalidate();
    }

    /** Null until the view has been laid out with a size, as a map that has not loaded yet. */
    public Projection getProjection() {
        return loaded ? new Projection(this) : null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    /** Accepted; the stand-in draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    // ---- overlays ----

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        if (destroyed) {
            overlay.map = null;
            return overlay;
        }
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) invalidate();
    }

    /** Test hook: the overlays on the map now, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /**
     * Test hook: clicks a marker that is on the map, as a tap on it would. Returns what the app's
     * OnMarkerClickListener returned (false without a listener or for a marker not on the map).
     */
    public boolean performMarkerClick(Marker marker) {
        return marker != null && overlays.contains(marker) && markerClickListener != null
                && markerClickListener.onMarkerClick(marker);
    }

    // ---- listeners ----

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) postLoaded();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // ---- called by TextureMapView ----

    void onLaidOut(int width, int height) {
        if (!loaded && width > 0 && height > 0 && !destroyed) {
            loaded = true;
            if (loadedCallback != null) postLoaded();
        }
    }

    void onTouch(MotionEvent event) {
        if (destroyed) return;
        if (touchListener != null) touchListener.onTouch(event);
    }

    void onTouchEnd() {
        if (panning) {
            panning = false;
            fireFinish();
        }
    }

    void onSingleTap(float x, float y) {
        if (destroyed) return;
        Marker hit = hitMarker(x, y);
        if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) return;
        if (clickListener != null) clickListener.onMapClick(fromScreen(x, y));
    }

    void onDoubleTap(float x, float y) {
        if (destroyed) return;
        if (doubleClickListener != null) doubleClickListener.onMapDoubleClick(fromScreen(x, y));
        if (uiSettings.zoomGesturesEnabled) animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    void onDrag(float dx, float dy) {
        if (destroyed) return;
        if (!panning) {
            stopAnimation();
            panning = true;
            fireStart();
        }
        Point ts = resolvedTargetScreen();
        target = fromScreen(ts.x + dx, ts.y + dy);
        invalidate();
        fireChange();
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(token);
        animation = null;
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
    }

    // ---- projection ----

    private static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double mercY(double lat) {
        double l = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double r = Math.toRadians(l);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
    }

    private static double lngOf(double mx) {
        return mx * 360.0 - 180.0;
    }

    private static double latOf(double my) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
    }

    private static double scale(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    private Point resolvedTargetScreen() {
        return targetScreen != null ? new Point(targetScreen) : paddedCenter();
    }

    private Point paddedCenter() {
        int w = view.getWidth(), h = view.getHeight();
        return new Point(padLeft + (w - padLeft - padRight) / 2, padTop + (h - padTop - padBottom) / 2);
    }

    LatLng fromScreen(double x, double y) {
        Point ts = resolvedTargetScreen();
        double s = scale(zoom);
        double mx = mercX(target.longitude) + (x - ts.x) / s;
        double my = mercY(target.latitude) + (y - ts.y) / s;
        return new LatLng(latOf(my), lngOf(mx));
    }

    double[] toScreen(LatLng point) {
        Point ts = resolvedTargetScreen();
        double s = scale(zoom);
        return new double[]{ts.x + (mercX(point.longitude) - mercX(target.longitude)) * s,
                ts.y + (mercY(point.latitude) - mercY(target.latitude)) * s};
    }

    // ---- status changes ----

    private static final class Camera {
        final LatLng target;
        final Point screen;
        final float zoom;

        Camera(LatLng target, Point screen, float zoom) {
            this.target = target;
            this.screen = screen;
            this.zoom = zoom;
        }
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    /** The camera an update leads to; what the update leaves out stays as it is. */
    private Camera resolve(MapStatusUpdate u) {
        switch (u.kind) {
            case MapStatusUpdate.ZOOM_BY:
                return new Camera(target, targetScreen, clampZoom(zoom + u.zoomDelta));
            case MapStatusUpdate.BOUNDS: {
                LatLngBounds b = u.bounds;
                if (b == null || b.northeast == null || b.southwest == null)
                    return new Camera(target, targetScreen, zoom);
                double x1 = mercX(b.southwest.longitude), x2 = mercX(b.northeast.longitude);
                double y1 = mercY(b.northeast.latitude), y2 = mercY(b.southwest.latitude);
                int w = u.width > 0 ? u.width : view.getWidth();
                int h = u.height > 0 ? u.height : view.getHeight();
                float z = zoom;
                if (w > 0 && h > 0) {
                    double dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
                    double fit = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
                    z = fit == Double.MAX_VALUE ? MAX_ZOOM : (float) (Math.log(fit / 256.0) / Math.log(2));
                }
                LatLng center = new LatLng(latOf((y1 + y2) / 2), lngOf((x1 + x2) / 2));
                return new Camera(center, targetScreen, clampZoom(z));
            }
            default: {
                MapStatus s = u.status;
                if (s == null) return new Camera(target, targetScreen, zoom);
                return new Camera(s.target != null ? s.target : target,
                        s.targetScreen != null ? new Point(s.targetScreen) : targetScreen,
                        s.zoomSet ? clampZoom(s.zoom) : zoom);
            }
        }
    }

    private final class Animation implements Runnable {
        final Camera from, to;
        final long start, duration;

        Animation(Camera from, Camera to, long duration) {
            this.from = from;
            this.to = to;
            this.duration = duration;
            this.start = SystemClock.uptimeMillis();
        }

        @Override
        public void run() {
            if (animation != this) return;
            float f = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration);
            if (f >= 1f) {
                target = to.target;
                targetScreen = to.screen;
                zoom = to.zoom;
            } else {
                target = new LatLng(from.target.latitude + (to.target.latitude - from.target.latitude) * f,
                        from.target.longitude + (to.target.longitude - from.target.longitude) * f);
                if (to.screen != null) {
                    Point a = from.screen != null ? from.screen : paddedCenter();
                    targetScreen = new Point(Math.round(a.x + (to.screen.x - a.x) * f),
                            Math.round(a.y + (to.screen.y - a.y) * f));
                }
                zoom = from.zoom + (to.zoom - from.zoom) * f;
            }
            invalidate();
            fireChange();
            if (f >= 1f) {
                animation = null;
                fireFinish();
            } else {
                post(this, FRAME_MS);
            }
        }
    }

    /** Ends a running animation where it stands, with its finish callback. */
    private void stopAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            animation = null;
            fireFinish();
        }
    }

    private void fireStart() {
        if (statusListener != null) statusListener.onMapStatusChangeStart(getMapStatus());
    }

    private void fireChange() {
        if (statusListener != null) statusListener.onMapStatusChange(getMapStatus());
    }

    private void fireFinish() {
        if (statusListener != null) statusListener.onMapStatusChangeFinish(getMapStatus());
    }

    private void postLoaded() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && loadedCallback != null) loadedCallback.onMapLoaded();
            }
        }, 0);
    }

    private void post(Runnable r, long delayMs) {
        handler.postAtTime(r, token, SystemClock.uptimeMillis() + delayMs);
    }

    void invalidate() {
        view.postInvalidate();
    }

    // ---- drawing and hit testing ----

    private List<Overlay> byZIndex() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    private RectF markerBounds(Marker m) {
        double[] p = toScreen(m.position);
        float w = 24, h = 24;
        if (m.icon != null && m.icon.getBitmap() != null) {
            w = m.icon.getBitmap().getWidth();
            h = m.icon.getBitmap().getHeight();
        }
        float left = (float) (p[0] - m.anchorX * w), top = (float) (p[1] - m.anchorY * h);
        return new RectF(left, top, left + w, top + h);
    }

    private Marker hitMarker(float x, float y) {
        List<Overlay> sorted = byZIndex();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay o = sorted.get(i);
            if (o instanceof Marker && markerBounds((Marker) o).contains(x, y)) return (Marker) o;
        }
        return null;
    }

    /**
     * Unlike the library, which also draws polygons, circles and text, this stub draws only
     * polylines and markers and silently skips any other overlay kind. Every polyline is drawn in
     * one fixed red, not the colour set in its options.
     */
    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? Color.rgb(52, 70, 58) : Color.rgb(242, 239, 233));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Overlay o : byZIndex()) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                if (line.points.size() < 2) continue;
                Path path = new Path();
                for (int i = 0; i < line.points.size(); i++) {
                    double[] p = toScreen(line.points.get(i));
                    if (i == 0) path.moveTo((float) p[0], (float) p[1]);
                    else path.lineTo((float) p[0], (float) p[1]);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.width);
                paint.setColor(Color.rgb(230, 70, 60));
                paint.setAlpha(255);
                paint.setPathEffect(line.dottedLine ? new DashPathEffect(new float[]{line.width * 2f, line.width}, 0) : null);
                canvas.drawPath(path, paint);
                paint.setPathEffect(null);
            } else if (o instanceof Marker) {
                Marker m = (Marker) o;
                RectF r = markerBounds(m);
                paint.setAlpha(Math.round(m.alpha * 255));
                if (m.icon != null && m.icon.getBitmap() != null) {
                    canvas.drawBitmap(m.icon.getBitmap(), r.left, r.top, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(51, 133, 255));
                    paint.setAlpha(Math.round(m.alpha * 255));
                    canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
                }
            }
        }
    }
}
