/*
 * Robolectric tests that run the app from the launcher's photo pick into the splash editor and
 * check where colour shows, mostly by rendering the saved picture. Before each test, a 200×100
 * photo filled with one bluish colour is written to a temp file and given as the picker's answer.
 * colourAt maps a view point into that render, so taps and strokes are given in view coordinates.
 * touch builds raw multi-pointer events, which drive the shape's pinch and drag and the strokes
 * with undo and redo. Other tests cover the tutorials, saving, a failing ad and leaving the
 * editor.
 */
package com.galsarel.Cakeframes;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsarel.Cakeframes.newactivities.NewSplashActivityFrames;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private NewSplashActivityFrames editor;
    /** The splash view's centre, where the shape starts, and half the shape's size. */
    private float x, y, r;

    /** Starts the launcher, answers its photo picker with the photo and opens the editor that it starts. */
    public static NewSplashActivityFrames open(File photo) throws InterruptedException {
        // Setting up the launcher runs its onCreate, which fires the picker intent. The shadow
        // keeps that intent so it can be answered.
        ShadowActivity start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A RESULT_OK with a file Uri makes the launcher decode the photo into Const.finalImage
        // and start the editor. That start is the intent read next.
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

    @Before
    public void openOnAPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Red 0x33 and blue 0xCC differ by 153, well over the 40 that colourAt needs. A greyscale
        // pixel has red equal to blue, a difference of 0.
        photo.eraseColor(0xFF3366CC);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = open(file);
        x = editor.splashView.getWidth() / 2f;
        y = editor.splashView.getHeight() / 2f;
        // SplashSticker.centre sizes the shape's larger side to half the view's shorter side. Its
        // half-size is therefore a quarter of that side, which is min(x, y) / 2.
        r = Math.min(x, y) / 2;
    }

    /** Whether the picture that a save writes is in colour where this point of the view shows. */
    private boolean colourAt(float x, float y) {
        float[] point = {x, y};
        Matrix viewToPicture = new Matrix();
        editor.splashView.getImageMatrix().invert(viewToPicture);
        // The inverted image matrix turns a view point into a pixel of the photo, the space
        // getBitmap renders in.
        viewToPicture.mapPoints(point);
        int pixel = editor.splashView.getBitmap(editor.bitmap).getPixel((int) point[0], (int) point[1]);
        return Math.abs(Color.red(pixel) - Color.blue(pixel)) > 40;
    }

    /** One touch event with a pointer at each (x, y) pair. */
    private void touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < xy.length / 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow pair order, so the second pair is pointer index 1, which SplashView reads
            // with getX(1).
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        editor.splashView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy.length / 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void stroke(float from, float to) {
        touch(ACTION_DOWN, from, y);
        touch(ACTION_MOVE, to, y);
        touch(ACTION_UP, to, y);
    }

    @Test
    public void opensGreyWithTheFirstShapeInColourAndWaitsASecond() {
        assertEquals(1, Const.isSplashView);
        assertSame(Const.finalImage, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.backgroundView)).getDrawable()).getBitmap());
        Bitmap grey = ((BitmapDrawable) editor.splashView.getDrawable()).getBitmap();
        assertEquals(200, grey.getWidth());
        assertEquals(Color.red(grey.getPixel(0, 0)), Color.blue(grey.getPixel(0, 0)));
        // The first shape starts centred with half-size r. The centre is in colour, and a point
        // 1.5 r to the right lies outside the shape and stays grey.
        assertTrue(colourAt(x, y));
        assertFalse(colourAt(x + 1.5f * r, y));
        assertEquals(0.3f, ((ConstraintLayout.LayoutParams) editor.shape.getLayoutParams()).horizontalBias, 0);
        assertEquals(0.7f, ((ConstraintLayout.LayoutParams) editor.draw.getLayoutParams()).horizontalBias, 0);

        View loading = editor.findViewById(R.id.loadingView);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(FLAG_NOT_TOUCHABLE, editor.getWindow().getAttributes().flags & FLAG_NOT_TOUCHABLE);
        // The loading view is expected to go, and touches to return, after one second of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, editor.getWindow().getAttributes().flags & FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void cancelledPickOpensNothing() {
        ShadowActivity start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        start.receiveResult(start.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(start.getNextStartedActivity());
    }

    @Test
    public void tappingAListItemPutsItsShapeOn() {
        assertEquals(3, editor.rvSplashView.getAdapter().getItemCount());
        // The probe is 0.75 r along each axis, about 1.06 r from the centre. That is outside a
        // circle of radius r but inside a square of half-side r.
        assertFalse(colourAt(x + 0.75f * r, y + 0.75f * r)); // outside the circle
        // Item 1 hands over a new sticker built from mask2 and frame2.
        editor.rvSplashView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(colourAt(x + 0.75f * r, y + 0.75f * r)); // inside the square
    }

    @Test
    public void shapeModePinchesAndDragsTheShape() {
        editor.shape.performClick();
        assertEquals(View.VISIBLE, editor.rvSplashView.getVisibility());
        assertEquals(View.GONE, editor.drawLayout.getVisibility());
        assertTrue(editor.shape.getBackground() != null && editor.draw.getBackground() == null);

        touch(ACTION_DOWN, x - r / 2, y);
        // The pointer index 1 shifted into the action bits means the second finger went down. With
        // fingers at x ± r/2, SplashView stores a spacing of r.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - r / 2, y, x + r / 2, y);
        // The fingers move to x ± r, a spacing of 2r, which gives a scale of 2 about the view
        // centre and a half-size of 2 r.
        touch(ACTION_MOVE, x - r, y, x + r, y);
        touch(ACTION_UP, x - r, y);
        assertTrue(colourAt(x + 1.5f * r, y)); // twice as large

        // The down only records x as the last point. The move then shifts the shape by -1.5 r, so
        // x + 1.5 r ends up 3 r from its centre and is grey again.
        touch(ACTION_DOWN, x, y);
        touch(ACTION_MOVE, x - 1.5f * r, y);
        assertFalse(colourAt(x + 1.5f * r, y));
        assertTrue(colourAt(x - 1.5f * r, y));
    }

    @Test
    public void drawModeStrokesBringColourBackWithUndoAndRedo() {
        editor.draw.performClick();
        assertEquals(View.GONE, editor.rvSplashView.getVisibility());
        assertEquals(View.VISIBLE, editor.drawLayout.getVisibility());
        assertTrue(editor.draw.getBackground() != null && editor.shape.getBackground() == null);
        // left is a fifth of the way across and right mirrors it. Both lie more than r from the
        // centre, so both start grey.
        float left = x / 5, right = 2 * x - left;
        assertFalse(colourAt(left, y));

        // A 20-pixel stroke centred on left. The paint is 20 dp wide, so the point at left is
        // covered.
        stroke(left - 10, left + 10);
        assertTrue(colourAt(left, y));
        editor.findViewById(R.id.undo).performClick();
        assertFalse(colourAt(left, y));
        editor.findViewById(R.id.redo).performClick();
        assertTrue(colourAt(left, y));

        // Undo moves the left stroke onto the redo stack. The new stroke's down then empties that
        // stack, so the following redo finds nothing and left stays grey.
        editor.findViewById(R.id.undo).performClick();
        stroke(right - 10, right + 10);
        editor.findViewById(R.id.redo).performClick();
        assertFalse(colourAt(left, y));
        assertTrue(colourAt(right, y));
    }

    @Test
    public void eachTutorialShowsOnceUntilDoneAndEachScreenKeepsItsOwn() throws Exception {
        // The first click on each tab is expected to show a tutorial. After Done, the stored flag
        // stops a second click from showing another, so the latest dialog stays the same object.
        for (ImageView tab : new ImageView[]{editor.shape, editor.draw}) {
            tab.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.findViewById(R.id.btnDone).performClick();
            assertFalse(dialog.isShowing());
            tab.performClick();
            assertSame(dialog, ShadowDialog.getLatestDialog());
        }
        Dialog last = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(NewSplashActivityFrames.class).setup().get().shape.performClick();
        assertSame(last, ShadowDialog.getLatestDialog());

        // With isSplashView 0, a new editor is expected to read different flags, so its shape
        // tutorial shows again.
        Const.isSplashView = 0;
        Robolectric.buildActivity(NewSplashActivityFrames.class).setup().get().shape.performClick();
        assertNotSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveWritesOnePngAndShowsItWithoutAnAd() throws Exception {
        // At start, the editor's ad load is expected to fail and log under tag mInterstitsial.
        // With no ad loaded, saving goes straight to the result screen.
        assertTrue(ShadowLog.getLogsForTag("mInterstitsial").get(0).msg.startsWith("No ad network"));
        editor.findViewById(R.id.imgSave).performClick();
        editor.findViewById(R.id.imgSave).performClick();

        assertEquals(1, shadowOf(editor.getContentResolver()).getInsertStatements().size());
        // The test reads back row 1 of the external images table, where the single insert is
        // expected.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        BitmapFactory.Options saved = new BitmapFactory.Options();
        BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(uri), null, saved);
        assertEquals("image/png", saved.outMimeType);
        // The saved size matches the 200 by 100 photo, because getBitmap renders at the original's
        // own size.
        assertEquals(200, saved.outWidth);
        assertEquals(100, saved.outHeight);

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertNull(shadowOf(editor).getNextStartedActivity());
        lastpage1 last = Robolectric.buildActivity(lastpage1.class, next).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) last.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(Const.mBitmap_SaveDevice, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void anAdThatFailsToShowStillLeadsToTheResult() {
        FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // A fake ad replaces the field by reflection. It shows nothing and keeps the callback the
        // editor registers, so the test can fail it by hand.
        ReflectionHelpers.setField(editor, "mInterstitialAd", new InterstitialAd() {
            public void show(Activity activity) {}
            public void setFullScreenContentCallback(FullScreenContentCallback callback) { shown[0] = callback; }
        });
        editor.findViewById(R.id.imgSave).performClick();
        shown[0].onAdFailedToShowFullScreenContent(new AdError());
        assertEquals(lastpage1.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void closeAndBackLeaveTheEditor() {
        Const.splash_select = true;
        editor.findViewById(R.id.imgClose).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(Const.splash_select);

        Const.splash_select = true;
        NewSplashActivityFrames other = Robolectric.buildActivity(NewSplashActivityFrames.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertFalse(Const.splash_select);
    }
}
