/*
 * Draws the bitmaps used as map markers and holds small helpers for a BaiduMap. createDot and
 * createLabelIcon paint concentric discs, and the label icon adds centred text. createMarkerIcon
 * crops a picture into a bordered square with a pointer below it. Sizes come from dimension
 * resources that are read once when the class loads, so DisplayUtils must be able to resolve
 * resources by then. A position at (0, 0) counts as invalid, which is also what toLatLng returns
 * when the map has no projection.
 */
package com.torvirel.qihua.utils.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;

public class MapIcons {

    public static final int maxLocSize = DisplayUtils.getDimensionPixelSize(R.dimen.loc_max_size);
    public static final int marginSize = DisplayUtils.getDimensionPixelSize(R.dimen.margin_6dp);
    public static final int middleLocSize = DisplayUtils.getDimensionPixelSize(R.dimen.loc_middle_size);
    public static final int minLocSize = DisplayUtils.getDimensionPixelSize(R.dimen.loc_min_size);

    public static final int normalMarkerSize = DisplayUtils.getDimensionPixelSize(R.dimen.marker_size_normal);
    public static final int bigMarkerSize = DisplayUtils.getDimensionPixelSize(R.dimen.marker_size_big);
    public static final int markerBorder = DisplayUtils.getDimensionPixelSize(R.dimen.marker_border);
    public static final int markerArrow = DisplayUtils.getDimensionPixelSize(R.dimen.marker_arrow);
    public static final int markerCorner = DisplayUtils.getDimensionPixelSize(R.dimen.marker_corner);
    public static final int markerRadius = DisplayUtils.getDimensionPixelSize(R.dimen.marker_radius);

    /**
     * Returns a middleLocSize square holding a full white disc with a coloured disc of diameter
     * minLocSize on top, which leaves a white ring. With middleLocSize 24 and minLocSize 16 the
     * ring is 12 - 8 = 4 pixels wide. Integer halving can shift the centre by half a pixel on odd
     * sizes.
     */
    public static Bitmap createDot(int color) {
        Bitmap dot = Bitmap.createBitmap(middleLocSize, middleLocSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dot);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        //画白色背景
        canvas.drawCircle(middleLocSize / 2, middleLocSize / 2, middleLocSize / 2, paint);
        paint.setColor(color);
        //画圆点背景
        canvas.drawCircle(middleLocSize / 2, middleLocSize / 2, minLocSize / 2, paint);
        return dot;

    }



    /**
     * Returns a maxLocSize square: a coloured disc, then a white disc inset by marginSize/2 on
     * each side so the colour shows only as a ring, then label in the same colour at 12sp.
     */
    public static Bitmap createLabelIcon(int color, String label) {
        Bitmap dot = Bitmap.createBitmap(maxLocSize, maxLocSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dot);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        //画圆点背景
        canvas.drawCircle(maxLocSize / 2, maxLocSize / 2, maxLocSize / 2, paint);
        paint.setColor(Color.WHITE);
        //画白色背景
        canvas.drawCircle(maxLocSize / 2, maxLocSize / 2, (maxLocSize - marginSize) / 2, paint);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DisplayUtils.getDimensionPixelSize(R.dimen.text_size_12sp));
        // 绘制文字
        int yPos = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);
        canvas.drawText(label, canvas.getWidth() / 2, yPos, paint);

        return dot;
    }
    /**
     * Builds a square of size plus two borders plus two arrow margins, holding origin scaled into
     * the frame, a rounded stroke in strokeColor around it and a filled pointer in the bottom
     * margin.
     */
    public static Bitmap createMarkerIcon(Bitmap origin, String label, int size, int strokeColor) {
        int totalSize = size + markerBorder * 2 + markerArrow * 2;
        Bitmap bitmap = Bitmap.createBitmap(totalSize, totalSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        int innerSize = size + markerBorder;
        Bitmap scaledImage = Bitmap.createBitmap(innerSize,
                innerSize, Bitmap.Config.ARGB_8888);
        int width = origin.getWidth();
        int height = origin.getHeight();

        float scaleWidth = ((float) innerSize / width);
        float scaleHeight = ((float) innerSize / height);
        // Taking the larger factor makes the image cover the whole inner square and crop the
        // longer side rather than leave empty bands; a 200x100 image going into 50 scales by 0.5,
        // becomes 100x50 and is shifted left by 25.
        scaleWidth = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        float centerX = (float) ((innerSize - width * scaleWidth) / 2.0);
        float centerY = (float) ((innerSize - height * scaleWidth) / 2.0);
        Matrix matrix = new Matrix();
        matrix.postTranslate(centerX, centerY);
        // preScale applies before the earlier postTranslate, so pixels are scaled first and then
        // moved by the centring offset, which is measured in inner-square pixels.
        matrix.preScale(scaleWidth, scaleWidth);

        new Canvas(scaledImage).drawBitmap(origin, matrix, paint);
        // Offset arrow + border/2 makes the image end at totalSize - arrow - border/2, exactly at
        // the inner edge of the stroke, which is centred on the rectangle drawn below.
        canvas.drawBitmap(scaledImage, markerArrow + markerBorder / 2, markerArrow + markerBorder / 2, paint);
        // The crop has already been copied into bitmap, so its own memory can be freed at once.
        scaledImage.recycle();

        RectF rectf = new RectF(markerArrow, markerArrow,
                bitmap.getWidth() - markerArrow, bitmap.getHeight() - markerArrow);
        Paint bPaint = new Paint();
        bPaint.setAntiAlias(true);
        bPaint.setColor(strokeColor);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(markerBorder);
        canvas.drawRoundRect(rectf, markerCorner, markerCorner, bPaint);
        Path path = new Path();
        int arrowOffset = markerArrow * 2;
        bPaint.setStyle(Paint.Style.FILL);


        // The pointer is 3 markerArrow wide at the rectangle's bottom edge and tapers along two
        // quadratic curves to a tip at the bottom centre. With totalSize 60 and markerArrow 4 it
        // runs from (24, 56) to the tip (30, 60) and back to (36, 56).
        path.moveTo((totalSize - markerArrow * 3) / 2, totalSize - markerArrow);// 此点为多边形的起点
        path.quadTo((totalSize - markerArrow) / 2, totalSize - markerArrow, totalSize / 2, totalSize);// 曲线连到底部尖端
        path.quadTo((totalSize + markerArrow) / 2, totalSize - markerArrow, (totalSize + markerArrow * 3) / 2, totalSize - markerArrow);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, bPaint);
        return bitmap;
    }






    public static LatLng toLatLng(BaiduMap map, Point point) {
        // Without a projection the result is (0, 0), which isValidLatLng rejects.
        return (map.getProjection() != null) ? map.getProjection().fromScreenLocation(point) :
                new LatLng(0, 0);

    }

    public static void setupMap(BaiduMap map) {
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setOverlookingGesturesEnabled(false);
    }

    public static boolean isValidLocation(BDLocation location) {
        // A null location, type 167, or both coordinates within 0.000001 of zero all give false,
        // so callers can use one test before reading coordinates.
        return !(location == null || location.getLocType() == 167 ||
                (Math.abs(location.getLatitude() - 0d) < 0.000001 && Math.abs(location.getLongitude() - 0d) < 0.000001));
    }

    public static boolean isValidLatLng(LatLng latLng) {
        // Uses the same zero test as isValidLocation, and guards route endpoints and session dots
        // before they are placed.
        return !(latLng == null || ((Math.abs(latLng.latitude - 0d) < 0.000001 && Math.abs(latLng.longitude - 0d) < 0.000001)));
    }

}
