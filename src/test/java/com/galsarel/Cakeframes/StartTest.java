package com.galsarel.Cakeframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsarel.Cakeframes.newactivities.NewSplashActivityFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void pickedPhotoOpensTheSplashEditor() throws Exception {
        NewSplashActivityFrames editor = Editor.open(Editor.photo());
        assertEquals(1, Const.isSplashView);
        assertEquals(200, Const.finalImage.getWidth());
        assertSame(Const.finalImage, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.backgroundView)).getDrawable()).getBitmap());
    }

    @Test
    public void cancelledPickOpensNothing() {
        ShadowActivity start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent picker = start.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        start.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(start.getNextStartedActivity());
    }

    @Test
    public void saveWritesOnePngAndShowsItWithoutAnAd() throws Exception {
        NewSplashActivityFrames editor = Editor.open(Editor.photo());
        assertTrue(ShadowLog.getLogsForTag("mInterstitsial").get(0).msg.startsWith("No ad network"));
        editor.findViewById(R.id.imgSave).performClick();
        editor.findViewById(R.id.imgSave).performClick();

        ContentResolver resolver = editor.getContentResolver();
        assertEquals(1, shadowOf(resolver).getInsertStatements().size());
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(resolver.openInputStream(uri), null, size);
        assertEquals("image/png", size.outMimeType);
        assertEquals(200, size.outWidth);
        assertEquals(100, size.outHeight);

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(lastpage1.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(editor).getNextStartedActivity());
        lastpage1 last = Robolectric.buildActivity(lastpage1.class, next).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) last.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(Const.mBitmap_SaveDevice, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void closeAndBackLeaveTheEditor() throws Exception {
        File photo = Editor.photo();
        for (boolean back : new boolean[]{false, true}) {
            NewSplashActivityFrames editor = Editor.open(photo);
            Const.splash_select = true;
            if (back) {
                editor.onBackPressed();
            } else {
                editor.findViewById(R.id.imgClose).performClick();
            }
            assertTrue(editor.isFinishing());
            assertFalse(Const.splash_select);
        }
    }
}
