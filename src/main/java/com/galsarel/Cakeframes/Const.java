/*
 * Static fields shared between screens: the picked photo, the saved result, the editor's mode flag
 * and two selection flags.
 */
package com.galsarel.Cakeframes;

import android.graphics.Bitmap;

public class Const {
    public static boolean save_select;
    public static boolean splash_select;
    public static int isSplashView;
    public static Bitmap finalImage;
    public static Bitmap mBitmap_SaveDevice;
    public static Bitmap stickerbmp;
}
