package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "image-path". Save cuts its centre to outputX x outputY (scaled first when
 * "scale" is set), writes it back over the same file and returns RESULT_OK with "image-path".
 * Cancel returns RESULT_CANCELED and leaves the file alone.
 */
public class CropImage extends CropActivity {
    String imagePath;
    boolean scale;
    int aspectX, aspectY, outputX, outputY;
    Bitmap bitmap;
    ImageView imageView;
    /**
     * Created while the activity is built on the UI thread, so posts to it run there.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        scale = intent.getBooleanExtra("scale", false);
        aspectX = intent.getIntExtra("aspectX", 0);
        aspectY = intent.getIntExtra("aspectY", 0);
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        // A missing or undecodable file gives null. The screen then closes as cancelled.
        bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Without an output size the picture keeps its own, cut to aspectX:aspectY when both are given.
        if (outputX == 0 || outputY == 0) {
            outputX = bitmap.getWidth();
            outputY = bitmap.getHeight();
            if (aspectX != 0 && aspectY != 0) {
                // For example, 1200x800 with aspect 1:1: 1200 > 800, so outputX = 800 and the
                // result is 800x800. Integer division rounds down.
                if (outputX * aspectY > outputY * aspectX) outputX = outputY * aspectX / aspectY;
                else outputY = outputX * aspectY / aspectX;
            }
        }
        imageView = findViewById(R.id.crop_image);
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * The crop and the write run off the UI thread behind a progress dialog; the result is set on
     * the UI thread. A failed write returns RESULT_CANCELED.
     */
    private void onSaveClicked() {
        ImageUtils.runWithProgress(this, null, "Saving image...", new Runnable() {
            public void run() {
                // Runs on the worker thread. bitmap is only read here.
                Bitmap cropped = ImageUtils.cropCenterBitmap(new Matrix(), bitmap, outputX, outputY, scale);
                FileOutputStream out = null;
                Intent data = null;
                try {
                    // The source file is overwritten, and it is written as JPEG whatever its
                    // format was, so any transparency is lost.
                    out = new FileOutputStream(imagePath);
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    data = new Intent().putExtra("image-path", imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    ImageUtils.closeQuietly(out);
                }
                // A final copy is needed for the inner Runnable. It is null only when the write
                // threw.
                final Intent result = data;
                handler.post(new Runnable() {
                    public void run() {
                        setResult(result != null ? RESULT_OK : RESULT_CANCELED, result);
                        finish();
                    }
                });
            }
        }, handler);
    }
}
