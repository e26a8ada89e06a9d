/*
 * Decodes a bitmap from an asset path and closes the stream afterwards. If the asset cannot be
 * opened, the IOException is logged and null is returned to the caller.
 */
package com.galsarel.Cakeframes.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
