/*
 * Stores four first-time tutorial flags, one for each pair of shape or draw with splash or blur,
 * in a private preferences file named "tutorials". The public methods only fix the key, and the
 * two private helpers do the reading and writing.
 */
package com.galsarel.Cakeframes.utils;

import android.content.Context;

public class SharePreferenceUtil {
    private static boolean isFirst(Context context, String key) {
        // A key that was never written reads as true, so each tutorial counts as unseen until its
        // setter stores false.
        return context.getSharedPreferences("tutorials", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    private static void setFirst(Context context, String key, boolean value) {
        // apply updates the in-memory value at once and writes the file in the background.
        context.getSharedPreferences("tutorials", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean isFirstShapeSplash(Context context) {
        return isFirst(context, "shape_splash");
    }

    public static void setFirstShapeSplash(Context context, boolean value) {
        setFirst(context, "shape_splash", value);
    }

    public static boolean isFirstShapeBlur(Context context) {
        return isFirst(context, "shape_blur");
    }

    public static void setFirstShapeBlur(Context context, boolean value) {
        setFirst(context, "shape_blur", value);
    }

    public static boolean isFirstDrawSplash(Context context) {
        return isFirst(context, "draw_splash");
    }

    public static void setFirstDrawSplash(Context context, boolean value) {
        setFirst(context, "draw_splash", value);
    }

    public static boolean isFirstDrawBlur(Context context) {
        return isFirst(context, "draw_blur");
    }

    public static void setFirstDrawBlur(Context context, boolean value) {
        setFirst(context, "draw_blur", value);
    }
}
