/*
 * Clamps an int or float into [min, max]; if min exceeds max, values below min still get min.
 */
package com.torvirel.qihua.utils;

public class MathUtils {
    public static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : v > max ? max : v;
    }
}
