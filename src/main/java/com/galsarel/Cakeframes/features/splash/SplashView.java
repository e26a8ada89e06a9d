/*
 * Cuts holes in the greyscale photo wherever the chosen shape and the finger strokes are, so
 * whatever lies beneath shows through. Each draw paints the picture into an offscreen layer and
 * erases the shape's mask and every stroke from it with DST_OUT. It then draws the shape's frame
 * on top. In mode 1, touches add strokes; in any other mode they drag and pinch the sticker's
 * matrix. getBitmap repeats the same drawing over a copy of the original at the original's size.
 */
package com.galsarel.Cakeframes.features.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.galsarel.Cakeframes.sticker.SplashSticker;

import java.util.ArrayList;
import java.util.List;

/** The black-and-white photo, cut away inside the splash shape and along finger strokes. */
public class SplashView extends AppCompatImageView {
    private SplashSticker sticker;
    private int currentSplashMode;
    /**
     * Strokes in view coordinates, oldest first. redoPaths holds undone strokes, with the latest
     * one last.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Path> redoPaths = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY, lastDistance;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
        // DST_OUT clears the destination wherever a stroke paints, so inside the layer a stroke
        // erases the grey picture.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void addSticker(SplashSticker sticker) {
        this.sticker = sticker;
        // Before layout the width is 0, so centring is left to onSizeChanged.
        if (getWidth() > 0) {
            sticker.centre(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sticker != null) {
            sticker.centre(w, h);
        }
    }

    /** 0: one finger moves the shape and two pinch it; 1: a finger stroke brings the colour back. */
    public void setCurrentSplashMode(int currentSplashMode) {
        this.currentSplashMode = currentSplashMode;
    }

    public void undo() {
        if (!paths.isEmpty()) {
            redoPaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!redoPaths.isEmpty()) {
            paths.add(redoPaths.remove(redoPaths.size() - 1));
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (currentSplashMode == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                // A new stroke empties the redo stack, so redo cannot bring back strokes that were
                // undone before it.
                redoPaths.clear();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !paths.isEmpty()) {
                paths.get(paths.size() - 1).lineTo(x, y);
            }
        } else if (sticker != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastDistance = distance(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // If pointer index 0 lifts, index 1 remains; otherwise index 0 remains. The
                    // remaining pointer's point becomes the last point, so the next one-finger
                    // move does not jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    x = event.getX(remaining);
                    y = event.getY(remaining);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        float distance = distance(event);
                        // Ratio of the new spacing to the previous one, applied about the midpoint
                        // of the first two pointers. For example, a spacing of r that grows to 2r
                        // gives a scale of 2.
                        float scale = distance / lastDistance;
                        sticker.getMatrix().postScale(scale, scale,
                                (x + event.getX(1)) / 2, (y + event.getY(1)) / 2);
                        lastDistance = distance;
                    } else {
                        sticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    }
                    break;
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true for every event, down included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer confines the cuts to this view's grey picture. Without it, DST_OUT would also
        // clear what was drawn beneath, such as the original in getBitmap.
        int layer = canvas.saveLayer(null, null);
        super.onDraw(canvas);
        if (sticker != null) {
            sticker.drawMask(canvas);
        }
        for (Path path : paths) {
            canvas.drawPath(path, strokePaint);
        }
        canvas.restoreToCount(layer);
        // The frame is drawn after the layer is composited, so no stroke can erase it.
        if (sticker != null) {
            sticker.drawFrame(canvas);
        }
    }

    /** The picture at the original's own size, as it shows on the view over the original. */
    public Bitmap getBitmap(Bitmap original) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        Matrix viewToPicture = new Matrix();
        // The image matrix maps picture to view. Its inverse makes onDraw, which paints in view
        // coordinates, land on the picture's own pixels.
        getImageMatrix().invert(viewToPicture);
        canvas.concat(viewToPicture);
        onDraw(canvas);
        return result;
    }
}
