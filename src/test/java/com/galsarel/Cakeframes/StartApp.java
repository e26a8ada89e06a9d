/*
 * Runs the app in Robolectric and writes a PNG of the editor screen. The editor is opened on the
 * photo file named by a system property, the main looper is idled for one second, and the window's
 * decor view is drawn into a bitmap of its own size. That bitmap is compressed to the file named
 * by the screen property.
 */
package com.galsarel.Cakeframes;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Runs the app in Robolectric: -Dphoto=FILE answers the photo picker, -Dscreen=FILE gets the editor screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        View screen = EditorTest.open(new File(System.getProperty("photo"))).getWindow().getDecorView();
        // One second lets the loading view go, so the capture shows the editor itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
