package com.torvirel.qihua.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

    /**
     * 从方法名就可以看出作用，context上下文，int radius为模糊的程度，Bitmap bitmap为我们传入的原图
     * 模糊结果写回传入的 bitmap 并将其返回
     */
    public static Bitmap blur(Context context, int radius, Bitmap bitmap) {
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);
        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createTyped(rs, allIn.getType());
        //Set the radius of the blur
        theIntrinsic.setRadius(radius);
        //Perform the Renderscript
        theIntrinsic.setInput(allIn);
        theIntrinsic.forEach(allOut);
        //Copy the result created by the out Allocation back into the bitmap
        allOut.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }
}
