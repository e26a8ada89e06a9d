package com.galsarel.Cakeframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galsarel.Cakeframes.newactivities.NewSplashActivityFrames;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: starts the app from its launcher as a user does, and touches and reads the editor. */
public class Editor {
    /** A 200×100 photo in one colour, written to a file. */
    public static File photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the launcher, answers its photo picker with the photo and opens the editor it starts. */
    public static NewSplashActivityFrames open(File photo) throws InterruptedException {
        ShadowActivity start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        start.receiveResult(start.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent next = start.getNextStartedActivity();
        assertEquals(NewSplashActivityFrames.class.getName(), next.getComponent().getClassName());
        NewSplashActivityFrames editor = Robolectric.buildActivity(NewSplashActivityFrames.class, next).setup().get();
        while (editor.splashView.getDrawable() == null) { // LoadBlurBitmap runs in the background
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }

    /** Where a point of the picture shows on the splash view. */
    public static float[] onView(NewSplashActivityFrames editor, float x, float y) {
        float[] point = {x, y};
        editor.splashView.getImageMatrix().mapPoints(point);
        return point;
    }

    /** Sends one touch event with a pointer at each (x, y) pair. */
    public static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Whether the saved picture is in colour, not grey, at this point. */
    public static boolean colourAt(NewSplashActivityFrames editor, int x, int y) {
        int pixel = editor.splashView.getBitmap(editor.bitmap).getPixel(x, y);
        return Math.abs(Color.red(pixel) - Color.blue(pixel)) > 40;
    }
}
