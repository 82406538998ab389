/*
 * Plays the images whose paths arrive in the "stock_list" extra as an automatic slideshow. Each
 * path becomes a Glide-loaded ImageView added to a ViewFlipper, which moves to the next image
 * every 2000 ms. Back returns to the Creations screen with a fade.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations;

import android.app.Activity;
import com.bumptech.glide.Glide;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;

import java.io.File;
import java.util.ArrayList;

public class Slide_show extends Activity {
    ViewFlipper flipper;
    ImageView currentImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show);
        ArrayList<String> paths;
        // A missing extra yields null and the loop below throws; an empty list leaves the flipper
        // with no views.
        paths = getIntent().getStringArrayListExtra("stock_list");
        flipper = findViewById(R.id.myflipper);
        for (int i = 0; i < paths.size(); i++) {
            currentImage = new ImageView(getApplicationContext());
            // thumbnail(0.1f) shows a tenth-size version first while the full image loads.
            Glide.with(getApplicationContext()).load(new File(paths.get(i))).thumbnail(0.1f).into(currentImage);
            flipper.addView(currentImage);
        }
        flipper.setAutoStart(true);
        flipper.setFlipInterval(2000);
        flipper.startFlipping();
    }

    @Override
    public void onBackPressed() {
        // Creations is started after the default back handling, and the fade replaces the default
        // transition.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Creations.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

}
