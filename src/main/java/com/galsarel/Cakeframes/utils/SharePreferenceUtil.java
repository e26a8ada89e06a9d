package com.galsarel.Cakeframes.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tutorials", Context.MODE_PRIVATE);
    }

    private static boolean isFirst(Context context, String key) {
        return preferences(context).getBoolean(key, true);
    }

    private static void setFirst(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isFirstShapeSplash(Context context) {
        return isFirst(context, "first_shape_splash");
    }

    public static void setFirstShapeSplash(Context context, boolean value) {
        setFirst(context, "first_shape_splash", value);
    }

    public static boolean isFirstShapeBlur(Context context) {
        return isFirst(context, "first_shape_blur");
    }

    public static void setFirstShapeBlur(Context context, boolean value) {
        setFirst(context, "first_shape_blur", value);
    }

    public static boolean isFirstDrawSplash(Context context) {
        return isFirst(context, "first_draw_splash");
    }

    public static void setFirstDrawSplash(Context context, boolean value) {
        setFirst(context, "first_draw_splash", value);
    }

    public static boolean isFirstDrawBlur(Context context) {
        return isFirst(context, "first_draw_blur");
    }

    public static void setFirstDrawBlur(Context context, boolean value) {
        setFirst(context, "first_draw_blur", value);
    }
}
