package com.galsarel.Cakeframes.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** One splash shape: the mask is where the colour shows, the frame is drawn over it. */
public class SplashSticker {
    private final Bitmap mask;
    private final Bitmap frame;
    private final Matrix matrix = new Matrix();
    private final Paint cutPaint = new Paint();

    public SplashSticker(Bitmap mask, Bitmap frame) {
        this.mask = mask;
        this.frame = frame;
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Half as large as the view's shorter side, in its middle. */
    public void centre(int width, int height) {
        float scale = Math.min(width, height) / 2f / Math.max(mask.getWidth(), mask.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - mask.getWidth() * scale) / 2, (height - mask.getHeight() * scale) / 2);
    }

    /** Cuts the shape out of what the canvas holds. */
    public void drawMask(Canvas canvas) {
        canvas.drawBitmap(mask, matrix, cutPaint);
    }

    public void drawFrame(Canvas canvas) {
        canvas.drawBitmap(frame, matrix, null);
    }
}
