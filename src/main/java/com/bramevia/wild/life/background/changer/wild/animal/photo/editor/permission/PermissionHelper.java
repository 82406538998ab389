package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.permission;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {

    /**
     * Asks for storage access with request code 1, the code LaunchPage's result handler answers.
     */
    public static void requestStoragePermission(Activity activity) {
        // Read and write go in one request, so the result arrays hold two entries in this order.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
