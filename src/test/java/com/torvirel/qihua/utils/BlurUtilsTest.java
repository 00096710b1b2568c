package com.torvirel.qihua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * BlurUtils, which blurs the avatar behind the drawer header: the same bitmap comes back, of the
 * same size, its sharp edge turned into a soft one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurUtilsTest {

    @Test
    public void aSharpEdgeComesBackSoftInABitmapOfTheSameSize() {
        int width = 120;
        int height = 20;
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = i % width < width / 2 ? Color.BLACK : Color.WHITE;
        }
        // immutable, like the decoded avatar the header blurs
        Bitmap edge = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);

        Bitmap blurred = BlurUtils.blur(RuntimeEnvironment.getApplication(), 24, edge);

        assertEquals(width, blurred.getWidth());
        assertEquals(height, blurred.getHeight());
        int left = Color.red(blurred.getPixel(width / 2 - 2, height / 2));
        int right = Color.red(blurred.getPixel(width / 2 + 1, height / 2));
        assertTrue("left of the edge " + left, left > 40 && left < 128);
        assertTrue("right of the edge " + right, right > 128 && right < 215);
        assertTrue(Color.red(blurred.getPixel(0, height / 2)) < 10);
        assertTrue(Color.red(blurred.getPixel(width - 1, height / 2)) > 245);
    }
}
