/*
 * Collects static screen, resource and image helpers: display sizes and density conversion, status
 * and action bar heights, keyboard show and hide, and Fresco controllers for sized image loads.
 * Methods without a Context argument read resources through AppApplication.getInstance(), so the
 * application instance must already exist when they run. The square-image loaders take their side
 * from getScreenWidth() divided by ratio and pass it to a loadResizedImage overload. Every loader
 * builds an ImageRequest with progressive rendering and auto-rotation, wraps it in a pipeline
 * controller builder, and gives that builder the old controller before build().
 */
package com.torvirel.qihua.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torvirel.qihua.AppApplication;

/**
 * 显示效果处理类
 */
public class DisplayUtils {

    /**
     * 获得状态栏高度
     */
    public static int getStatusBarHeight() {
        int result = 0;
        // getIdentifier looks up the platform dimen by name and returns 0 when it is absent, so
        // result stays 0 on such a device.
        int resourceId = AppApplication.getInstance().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = AppApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Integer division: a 1080-pixel width with ratio 4 gives 270, and a ratio of 0 throws
     * ArithmeticException.
     */
    public static int getWidthByRatio(int ratio) {
        return getScreenWidth() / ratio;
    }

    /**
     * Same lookup as the no-argument overload, but it goes through the given context's resources.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    /**
     * Converts dp to px.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(Context context, float dp) {
        // Multiplies by the density scale and rounds to the nearest pixel, so 1 dp at density 1.5
        // gives 1.5, which rounds to 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }


    public static ViewGroup.MarginLayoutParams createMarginParams(int width, int height) {
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    /**
     * 按指定尺寸加载图片，生成复用旧控制器的 DraweeController
     */
    public static DraweeController loadResizedImage(String uri, int w, int h, DraweeController oldController) {
        // ResizeOptions asks the pipeline to decode the image down toward w by h instead of at
        // full size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(new ResizeOptions(w, h))
                .setProgressiveRenderingEnabled(true)
                .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                .build();
        PipelineDraweeControllerBuilder draweeController = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest);

        // Passing the view's current controller lets Fresco reuse it instead of creating a new
        // one. getPlaceholderImage passes null here, so a fresh controller is built.
        draweeController.setOldController(oldController);
        return draweeController.build();
    }

    /**
     * 以屏幕宽度除以 ratio 作为边长加载正方形图片
     */
    public static DraweeController loadSquareImage(String uri, int ratio, DraweeController oldController) {
        // On a 1080-pixel-wide screen with ratio 3, the request is 360 by 360.
        int w = getScreenWidth() / ratio;
        return loadResizedImage(uri, w, w, oldController);
    }

    /**
     * Same as loadResizedImage but without ResizeOptions, so the image is decoded at its own size.
     */
    public static DraweeController loadImage(String uri, DraweeController oldController) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setProgressiveRenderingEnabled(true)
                .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                .build();
        PipelineDraweeControllerBuilder draweeController = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest);

        draweeController.setOldController(oldController);
        return draweeController.build();
    }

    public static DraweeController loadResizedImage(String uri, UrlUtils.ImageStyle style, int w, int h, DraweeController oldController) {
        // The uri is first rewritten by UrlUtils.buildCdnImageUrl with the given style, and the
        // result is then requested at w by h.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlUtils.buildCdnImageUrl(style, uri)))
                .setResizeOptions(new ResizeOptions(w, h))
                .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder draweeController = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest);

        draweeController.setOldController(oldController);
        return draweeController.build();
    }

    /**
     * The side is the screen width divided by ratio, as in the other loadSquareImage, but the URL
     * goes through the style-aware loader.
     */
    public static DraweeController loadSquareImage(String uri, UrlUtils.ImageStyle style, int ratio, DraweeController oldController) {
        int w = getScreenWidth() / ratio;
        return loadResizedImage(uri, style, w, w, oldController);
    }

    public static void showKeyboard(Context context, View focusView) {
        // Focus is requested first, so the view has input focus when the keyboard is toggled.
        focusView.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state instead of forcing it open, so a call
        // made while the keyboard is showing hides it.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists only from API 16, so older devices take the deprecated
        // setBackgroundDrawable path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);

        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * 以像素计算屏幕宽度
     */
    public static int getScreenWidth() {
        return getScreenWidth(AppApplication.getInstance());
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppApplication.getInstance(), resId);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A new DisplayMetrics is filled from the default display on each call, so callers always
        // get the current values and never a cached one.
        DisplayMetrics d = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(d);
        return d;
    }

    public static void hideKeyboard(Context context, View focusView) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a view in that window; focusView is used only for its
        // token.
        imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 以像素计算屏幕高度
     */
    public static int getScreenHeight() {
        return getDisplayMetrics(AppApplication.getInstance()).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static String getString(int resId) {
        return AppApplication.getInstance().getString(resId);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static Bitmap getBitmap(int resid){
        return BitmapFactory.decodeResource(AppApplication.getInstance().getResources(), resid);
    }

    public static DraweeController getPlaceholderImage() {
        // Loads the fixed res URI at 96 by 96 through loadResizedImage, with no controller to
        // reuse.
        return loadResizedImage("res:///2130837610", 96, 96, null);
    }

    public static int getActionBarSize() {
        TypedArray styledAttributes = AppApplication.getInstance().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // getDimension falls back to 0 when the theme defines no actionBarSize, and the int cast
        // drops any fractional pixels.
        int size = (int) styledAttributes.getDimension(0, 0);
        // recycle hands the TypedArray back to the system, so it must come after the value is
        // read.
        styledAttributes.recycle();
        return size;
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppApplication.getInstance(), resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return AppApplication.getInstance().getResources().getDimensionPixelSize(resId);
    }
}
