package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper showing the picture whose path ImageViewPager's Setwall saved under the default
 * preference "wallimage", scaled to fill the surface and centred (the longer side is cropped).
 */
public class Wallpaper_Service extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    class WallpaperEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The file is decoded again on each show, so a newly saved path appears without a
            // restart.
            if (visible) drawImage(getSurfaceHolder());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawImage(holder);
        }

        /**
         * Decodes the stored file on each call, so a new Setwall shows on the next redraw. A missing
         * preference or file draws nothing.
         */
        private void drawImage(SurfaceHolder holder) {
            String path = PreferenceManager.getDefaultSharedPreferences(Wallpaper_Service.this).getString("wallimage", null);
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap == null) return;
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) return;
            try {
                // The larger of the two ratios covers the whole surface; the rest is shifted out
                // evenly on both sides.
                float scale = Math.max(canvas.getWidth() / (float) bitmap.getWidth(), canvas.getHeight() / (float) bitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // For example, a 1080x1920 surface and a 1000x1000 picture give scale max(1.08,
                // 1.92) = 1.92. The picture is 1920 wide and is shifted (1080 - 1920) / 2 = -420.
                matrix.postTranslate((canvas.getWidth() - bitmap.getWidth() * scale) / 2, (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
                canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            } finally {
                // In finally, so the surface is released even if drawing throws. The bitmap is
                // decoded per call, so it is freed right after.
                holder.unlockCanvasAndPost(canvas);
                bitmap.recycle();
            }
        }
    }
}
