/*
 * Provides static image and task helpers: display rotation in degrees, bitmap rotation, fitting a
 * bitmap into a fixed target size, quiet closing, and running a job off the calling thread behind
 * a progress dialog. In runWithProgress, a ProgressTask registers with the CropActivity so the
 * dialog follows the activity's start and stop events. The job then runs on a new thread.
 * Dismissal is posted back through the supplied Handler, or done at once if the activity is
 * destroyed first.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

import java.io.Closeable;

class ImageUtils {

    /**
     * Maps the display's Surface rotation constant to degrees; ROTATION_0 and any unrecognised
     * value give 0.
     */
    static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns a filtered bitmap of b drawn through a rotation of angle degrees; b is not recycled
     * here.
     */
    static Bitmap rotateBitmap(Bitmap b, float angle) {
        Matrix m = new Matrix();
        m.postRotate(angle);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /**
     * Produces a dw x dh bitmap from b. If scaleUp is false and b is narrower or shorter than the
     * target, b is centered unscaled on a new transparent bitmap. Otherwise b is scaled so its
     * limiting side matches the target and the overflow is cropped evenly from both sides. When
     * scaling happens, setScale overwrites the caller's matrix m.
     */
    static Bitmap cropCenterBitmap(Matrix m, Bitmap b, int dw, int dh,
                                   boolean scaleUp) {
        int excess_width = b.getWidth() - dw;
        int excess_height = b.getHeight() - dh;

        if (!scaleUp && (excess_width < 0 || excess_height < 0)) {
            // Source is smaller than the target: draw it centered without scaling.
            Bitmap bmp = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);

            // Example: a 100x50 source into 80x80 gives excess 20 and -30, so cx1=10, cy1=0,
            // cx2=90, cy2=50, copying an 80x50 region from the middle of the source.
            int cx1 = Math.max(0, excess_width / 2);
            int cy1 = Math.max(0, excess_height / 2);
            int cx2 = Math.min(dw, b.getWidth()) + cx1;
            int cy2 = Math.min(dh, b.getHeight()) + cy1;

            Rect rsrc = new Rect(cx1, cy1, cx2, cy2);
            // The destination rect centers the copied region: for the 80x50 region it is left
            // (80-80)/2=0, top (80-50)/2=15, then mirrored to right 80 and bottom 65.
            Rect rdst = new Rect(
                    (dw - rsrc.width()) / 2, (dh - rsrc.height()) / 2,
                    0, 0);
            rdst.right = dw - rdst.left;
            rdst.bottom = dh - rdst.top;

            canvas.drawBitmap(b, rsrc, rdst, null);
            return bmp;
        }

        // A source wider than the target is fitted by height, otherwise by width, so the scaled
        // image covers the target and overflows on at most one axis.
        float bitmap_ar = b.getWidth() / ((float) b.getHeight());
        float dest_ar = dw / ((float) dh);

        Bitmap src = b;
        // Scale only when the factor falls outside [0.9, 1].
        if (bitmap_ar > dest_ar) {
            float scale = dh / ((float) b.getHeight());
            if (scale < 0.90f || scale > 1f) {
                m.setScale(scale, scale);
            } else {
                // With m null, src stays b unscaled; for example, dh 100 on a 105-tall b gives
                // 0.952, and the extra 5 pixels are trimmed by the crop below.
                m = null;
            }
        } else {
            float scale = dw / ((float) b.getWidth());
            if (scale < 0.90f || scale > 1.0f) {
                m.setScale(scale, scale);
            } else {
                m = null;
            }
        }
        if (m != null) {
            src = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        }

        // Example: 400x200 into 100x100 gives scale 0.5 and a 200x100 intermediate, so dx=100,
        // dy=0 and the crop starts at (50,0).
        int dx = Math.max(0, src.getWidth() - dw);
        int dy = Math.max(0, src.getHeight() - dh);

        Bitmap dstbmp = Bitmap.createBitmap(src, dx / 2, dy / 2, dw, dh);
        // Only the intermediate scaled bitmap is recycled; b is left for the caller to manage.
        if (src != b) {
            src.recycle();
        }
        return dstbmp;
    }

    /**
     * Shows an indeterminate, non-cancelable dialog, then runs r on a new thread; h must be able
     * to receive the posted dismissal.
     */
    static void runWithProgress(CropActivity activity, String title, String message,
                                Runnable r, Handler h) {

        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        Thread t = new Thread(new ProgressTask(activity, r, dialog, h));
        t.start();
    }

    /*** Closes the given {@code Closeable}, ignoring anything it throws. ***/
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            // The catch takes Throwable, so Errors thrown by close are swallowed along with
            // IOExceptions.
            closeable.close();
        } catch (Throwable t) {
        }
    }

    /**
     * Pairs one background job with its dialog and keeps the dialog in step with the host activity
     * until the job ends or the host is destroyed.
     */
    private static class ProgressTask extends CropActivity.TaskListener implements Runnable {
        private final CropActivity host;
        private final Runnable task;
        private final ProgressDialog dialog;
        private final Handler handler;

        ProgressTask(CropActivity host, Runnable task, ProgressDialog dialog,
                     Handler handler) {
            this.host = host;
            this.dialog = dialog;
            this.task = task;
            // Field initializers run before the constructor body, so dismissAction already exists
            // when the listener is registered, before the thread starts.
            host.addTaskListener(this);
            this.handler = handler;
        }

        @Override
        public void onActivityDestroyed(CropActivity host) {
            // Dismisses at once and then drops any dismissal already queued on the handler, so it
            // does not run again after the host is gone.
            dismissAction.run();
            handler.removeCallbacks(dismissAction);
        }

        @Override
        public void onActivityStarted(CropActivity host) {
            // The dialog is shown and hidden as the host starts and stops; it is only dismissed by
            // dismissAction.
            dialog.show();
        }

        @Override
        public void onActivityStopped(CropActivity host) {
            dialog.hide();
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                // The finally block posts dismissal even if the job throws; the exception still
                // propagates on the worker thread.
                handler.post(dismissAction);
            }

        }

        private final Runnable dismissAction = new Runnable() {
            @Override
            public void run() {
                host.removeTaskListener(ProgressTask.this);
                // Skips dismiss when the dialog has no window, and unregisters first, so the host
                // sends no further events either way.
                if (dialog.getWindow() != null) {
                    dialog.dismiss();
                }
            }
        };
    }
}
