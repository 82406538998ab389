package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.ImageCroper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.LaunchPage;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing.EraserActivity;

/**
 * Shows the picture LaunchPage picked from the gallery with a crop frame on it. Done keeps the
 * framed part in croppedBitmap, where EraserActivity takes it from, and opens the eraser.
 */
public class ImageActivity extends AppCompatActivity {
    public static Bitmap croppedBitmap;
    CropView cropView;
    Button doneButton, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        cropView = findViewById(R.id.crop_view);
        doneButton = findViewById(R.id.done);
        backButton = findViewById(R.id.back);
        // pickedBitmap stays null when the picked file could not be decoded.
        if (LaunchPage.pickedBitmap == null) {
            finish();
            return;
        }
        cropView.setBitmap(LaunchPage.pickedBitmap);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croppedBitmap = cropView.getCroppedBitmap();
                startActivity(new Intent(getApplicationContext(), EraserActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * LaunchPage stays under this screen, so finishing returns to it.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
