/*
 * Builds Android colour filters that rotate hue. createHueFilter starts from an identity
 * ColorMatrix and lets applyHueRotation append a rotation matrix. Red, green and blue are mixed by
 * cosine and sine terms of the angle, and alpha is left unchanged.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilters {

    /**
     * Limits value to the range [-limit, limit]. For example, clamp(250, 180) gives 180 and
     * clamp(-300, 180) gives -180.
     */
    protected static float clamp(float value, float limit){
        return Math.min(limit, Math.max(-limit, value));
    }

    public static ColorFilter createHueFilter(float hue) {
        ColorMatrix colorMatrix = new ColorMatrix();
        applyHueRotation(colorMatrix, hue);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * The angle is in degrees and is limited to ±180 before it is turned into radians. For
     * example, 90 becomes 0.5π, which gives cos 0 and sin 1. A value of 270 is clamped to 180,
     * which gives π.
     */
    public static void applyHueRotation(ColorMatrix matrix, float hue) {
        hue = clamp(hue, 180f) / 180f * (float) Math.PI;

        // A zero angle leaves the caller's matrix exactly as it was, and no work is done.
        if (hue == 0f) {
            return ;
        }

        float cosVal = (float) Math.cos(hue);
        float sinVal = (float) Math.sin(hue);
        // Per-channel weights for red, green and blue, used in the diagonal and cross terms of the
        // rotation.
        float lumR = .213f;
        float lumG = .715f;
        float lumB = .072f;

        ColorMatrix mat = new ColorMatrix(new float[]{
                (lumR + (cosVal * (1 - lumR))) + (sinVal * (-lumR)), (lumG + (cosVal * (-lumG))) + (sinVal * (-lumG)), (lumB + (cosVal * (-lumB))) + (sinVal * (1 - lumB)), 0, 0,
                (lumR + (cosVal * (-lumR))) + (sinVal * 0.143f), (lumG + (cosVal * (1 - lumG))) + (sinVal * 0.14f), (lumB + (cosVal * (-lumB))) + (sinVal * -0.283f), 0, 0,
                (lumR + (cosVal * (-lumR))) + (sinVal * (-(1 - lumR))), (lumG + (cosVal * (-lumG))) + (sinVal * lumG), (lumB + (cosVal * (1 - lumB))) + (sinVal * lumB), 0, 0,
                0, 0, 0, 1f, 0,
                0, 0, 0, 0, 1f
        });

        // postConcat applies this rotation after any transform already in matrix, so earlier
        // colour changes are kept and then rotated.
        matrix.postConcat(mat);
    }
}
