package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.ImageCroper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop frame on it. The frame is kept in bitmap pixels:
 * a touch near one of its corners drags that corner, a touch inside it moves the whole frame. The
 * frame always stays on the picture and never gets smaller than a tenth of its shorter side.
 */
public class CropView extends View {
    public Rect frame = new Rect();
    public Matrix matrix = new Matrix();
    Bitmap bitmap;
    Rect start = new Rect();
    // 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, 4 move, -1 nothing.
    int corner = -1;
    float downX, downY;
    Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint dimPaint = new Paint();

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
    }

    /** The frame starts on the whole picture. */
    public void setBitmap(Bitmap b) {
        bitmap = b;
        frame.set(0, 0, b.getWidth(), b.getHeight());
        fit();
    }

    public Bitmap getCroppedBitmap() {
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    private void fit() {
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        RectF r = new RectF(frame);
        matrix.mapRect(r);
        // Everything outside the frame is dimmed.
        canvas.drawRect(0, 0, getWidth(), r.top, dimPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(r, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(i % 2 == 0 ? r.left : r.right, i < 2 ? r.top : r.bottom, framePaint.getStrokeWidth() * 3, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A corner is caught within 24dp of the finger, the nearest one winning.
                float best = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    float d = Math.max(Math.abs(p[0] - (i % 2 == 0 ? frame.left : frame.right)),
                            Math.abs(p[1] - (i < 2 ? frame.top : frame.bottom)));
                    if (d < best) {
                        best = d;
                        corner = i;
                    }
                }
                if (corner == -1 && frame.contains((int) p[0], (int) p[1])) corner = 4;
                downX = p[0];
                downY = p[1];
                start.set(frame);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move is measured from where the finger went down, so clamping loses nothing.
                int dx = Math.round(p[0] - downX), dy = Math.round(p[1] - downY);
                int min = Math.max(1, Math.min(w, h) / 10);
                frame.set(start);
                if (corner == 4) {
                    frame.offset(clamp(dx, -start.left, w - start.right), clamp(dy, -start.top, h - start.bottom));
                } else if (corner != -1) {
                    if (corner % 2 == 0) frame.left = clamp(start.left + dx, 0, start.right - min);
                    else frame.right = clamp(start.right + dx, start.left + min, w);
                    if (corner < 2) frame.top = clamp(start.top + dy, 0, start.bottom - min);
                    else frame.bottom = clamp(start.bottom + dy, start.top + min, h);
                }
                invalidate();
                break;
        }
        return true;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
