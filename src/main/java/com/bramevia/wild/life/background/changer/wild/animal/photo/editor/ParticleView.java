/*
 * Lets the user stamp small images along a finger drag and draws them over whatever lies beneath
 * this view. onTouchEvent records the latest touch point and reads a spawn interval from
 * MainActivity's intensity seek bar. While MainActivity.backgroundSelected is true, it adds a
 * Particle to the shared static list every spawnInterval events, then calls invalidate. onDraw
 * draws a ring at the touch point when the static touching flag is set and then calls
 * drawParticles. drawParticles redraws every stored particle from its BackgroundCatalog.dotIds
 * image at the size seek bar's value, and picks the next particleType at random from a block tied
 * to MainActivity.backgroundIndex. Each new particle therefore takes the type chosen during the
 * draw before it, and when no background is selected both paths empty the list.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The particle list and the touching flag are static, so every instance of this view works on the
 * same particles and the same flag.
 */
public class ParticleView extends View {
    /**
     * Image index given to each newly spawned particle. It starts at 0 and drawParticles
     * overwrites it on every draw, so onTouchEvent always uses the value picked during the most
     * recent draw.
     */
    int particleType;

    /** Number of touch events between spawned particles. */
    private int spawnInterval;
    /**
     * Side length in pixels of each drawn particle image. It is read from the size seek bar for
     * each particle during a draw and clamped to at least 20. It starts at 0 and keeps its last
     * value while the seek bar is null.
     */
    private int particleSize;

    /** Counts touch events. */
    private int moveCount = 0;

    // Internal storage for touch coordinates.
    private float touchX, touchY;

    // Whether the screen is currently being touched.
    static boolean touching = false;

    /**
     * ringPaint outlines the touch indicator; particlePaint is passed to every bitmap draw and
     * carries only anti-aliasing.
     */
    Paint ringPaint, particlePaint;
    Context context;

    // Maintains list of all active particles.
    static ArrayList<Particle> particles = new ArrayList<>();

    /**
     * Places the touch point at the centre of the given display size until the first touch event
     * arrives. The ints are halved with integer division before widening to float, so a width of
     * 1081 gives touchX 540.0. Both paints are built once here instead of on every draw.
     */
    public ParticleView(Context context, int displayWidth, int displayHeight) {
        super(context);
        this.context = context;
        touchX = displayWidth / 2;
        touchY = displayHeight / 2;

        // Instantiate touch ring paint.
        ringPaint = new Paint();
        ringPaint.setColor(Color.GREEN);
        ringPaint.setAntiAlias(true);
        // Stroke style with a 3-pixel width and no fill makes the touch indicator a green ring
        // rather than a disc.
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);

        // Instantiate particle paint.
        particlePaint = new Paint();
        particlePaint.setAntiAlias(true);
    }

    /**
     * Runs on every onDraw. It first chooses particleType for the next spawned particle, then
     * either draws each stored particle, if a background is selected, or empties the shared list.
     * Every draw decodes and scales a fresh bitmap for each particle, so its cost grows with the
     * number of particles.
     */
    private void drawParticles(Canvas canvas) {
        // backgroundIndex chooses which contiguous block of dotIds indices new particles draw
        // from. An index outside 0..15 matches no branch and leaves particleType at its previous
        // value.
        int effectId = MainActivity.backgroundIndex;

        // On each draw, before any particle is painted, both sticker views are taken out of
        // editing mode and refreshed. Each view is skipped when it is null.
        if (MainActivity.frontStickerView != null){
            MainActivity.frontStickerView.setEditing(false);
            MainActivity.frontStickerView.refresh();
        }
        if (MainActivity.backStickerView  != null){
            MainActivity.backStickerView.setEditing(false);
            MainActivity.backStickerView.refresh();
        }
        // A new Random is made on each draw and particleType is picked again each time, so
        // successive particles in one drag usually get different images from the same block.
        Random random = new Random();
        // nextInt(n)+base spans base..base+n-1, giving these blocks by index: 0→0..3, 1→4..6,
        // 2→7..10, 3→11..14, 5→15..17, 4→18..23, 6→24..29, 7→30..34, 8→35..40, 9→41..47,
        // 10→48..50, 11→51..53, 12→54..55, 13→56..61, 14→62, 15→63.
        if (effectId == 1) {
            // Background 1 has the block between backgrounds 0 and 2, types 4 to 6.
            particleType = random.nextInt(3) + 4;
        } else if (effectId == 0) {
            particleType = random.nextInt(4);
        } else if (effectId == 2) {
            particleType = random.nextInt(4) + 7;
        } else if (effectId == 3) {
            particleType = random.nextInt(4) + 11;
        } else if (effectId == 4) {
            // Background 4 skips 15..17, which belong to background 5 below. nextInt(6) returns
            // 0..5, and adding 18 gives 18..23.
            particleType = random.nextInt(6) + 18;
        } else if (effectId == 5) {
            // Background 5 fills the gap between the blocks of 3 and 4: nextInt(3)+15 gives 15, 16
            // or 17.
            particleType = random.nextInt(3) + 15;
        } else if (effectId == 6) {
            particleType = random.nextInt(6) + 24;
        } else if (effectId == 7) {
            particleType = random.nextInt(5) + 30;
        } else if (effectId == 8) {
            particleType = random.nextInt(6) + 35;
        } else if (effectId == 9) {
            // nextInt(7)+41 gives 41..47, the widest block of the group.
            particleType = random.nextInt(7) + 41;
        } else if (effectId == 10) {
            particleType = random.nextInt(3) + 48;
        } else if (effectId == 11) {
            particleType = random.nextInt(3) + 51;
        } else if (effectId == 12) {
            particleType = random.nextInt(2) + 54;
        } else if (effectId == 13) {
            particleType = random.nextInt(6) + 56;
        } else if (effectId == 14) {
            // Backgrounds 14 and 15 each map to one fixed image, so every particle spawned under
            // them uses that same image.
            particleType = 62;
        } else if (effectId == 15) {
            particleType = 63;
        }

        // Particles are drawn only while a background is selected; otherwise the else branch below
        // discards them.
        if (MainActivity.backgroundSelected) {

            // Any exception thrown while decoding, scaling or drawing ends the loop for this
            // frame. Particles after the failing one are not drawn in that frame, and the error is
            // only printed.
            try {
                // Loop through and draw particles.
                for (int i = 0; i < particles.size(); i++) {
                    // Walks the static list by index; onTouchEvent appends to this list between
                    // draws.
                    Particle particle = particles.get(i);
                    // The size is re-read for each particle, so old and new particles alike are
                    // redrawn at the seek bar's current value, not at the size they had when
                    // spawned.
                    if (MainActivity.dotsSizeSeekBar != null) {
                        particleSize = MainActivity.dotsSizeSeekBar.getProgress();
                        // Values at or below 20 become 20: progress 5 draws 20×20 images, while
                        // progress 50 draws 50×50.
                        if (particleSize <= 20) {
                            particleSize = 20;
                        }
                    }
                    // Every branch does the same three steps: decode dotIds[type], scale it to a
                    // particleSize square without filtering, and draw it with its top-left corner
                    // 10 pixels left of and above the stored point. At size 20 that centres the
                    // image on the touch point; at size 50 the image spans x-10 to x+40, so larger
                    // images extend right and down. For example, a type-18 particle decodes
                    // dotIds[18].
                    if (particle.type == 0) {

                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[0]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);

                    } else if (particle.type == 1) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[1]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 2) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[2]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 3) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[3]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 4) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[4]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 5) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[5]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 6) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[6]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 7) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[7]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 8) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[8]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 9) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[9]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 10) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[10]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 11) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[11]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 12) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[12]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 13) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[13]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 14) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[14]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 15) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[15]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 16) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[16]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 17) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[17]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 18) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[18]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 19) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[19]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 20) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[20]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 21) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[21]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 22) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[22]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 23) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[23]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 24) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[24]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 25) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[25]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 26) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[26]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 27) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[27]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 28) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[28]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 29) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[29]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 30) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[30]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 31) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[31]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 32) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[32]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 33) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[33]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 34) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[34]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 35) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[35]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 36) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[36]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 37) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[37]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 38) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[38]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 39) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[39]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 40) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[40]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 41) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[41]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 42) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[42]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 43) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[43]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 44) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[44]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 45) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[45]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 46) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[46]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 47) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[47]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 48) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[48]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 49) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[49]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 50) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[50]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 51) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[51]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 52) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[52]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 53) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[53]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 54) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[54]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 55) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[55]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 56) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[56]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 57) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[57]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 58) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[58]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 59) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[59]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 60) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[60]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 61) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[61]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 62) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[62]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 63) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[63]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 64) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[64]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else if (particle.type == 65) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[65]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    } else {

                        // Any type not matched above, including a negative one, falls back to the
                        // first image, dotIds[0].
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.dotIds[0]);
                        Bitmap dot = Bitmap.createScaledBitmap(bmp, particleSize, particleSize, false);
                        canvas.drawBitmap(dot, particle.x - 10, particle.y - 10, particlePaint);
                    }
                }
            } catch (Exception e) {
                // The stack trace is only printed. The particles stay in the list and are tried
                // again on the next draw.
                e.printStackTrace();
            }
        } else if (particles.size() > 0) {
            // removeAll given the list itself empties it, with the same result as clear.
            particles.removeAll(particles);
            // System.gc() only asks the runtime to collect; the runtime may ignore the request.
            System.gc();
        }
    }

    /**
     * Empties the shared static list, which affects every ParticleView. The redraw request makes
     * the stamped images disappear at once instead of at the next touch.
     */
    public void reset() {
        particles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is painted before the particles, so particles cover it where they overlap. It
        // has a fixed 20-pixel radius around the last touch point and shows only while the static
        // touching flag is true.
        super.onDraw(canvas);

        // Draw touch ring.
        if (touching)
            canvas.drawCircle(touchX, touchY, 20, ringPaint);

        // Draw particles (dots).
        drawParticles(canvas);
    }

    /** Handles touch events. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Update touch coordinates.
        touchX = event.getX();
        // Kept as floats for the ring. Spawned particles take truncated int copies of the same
        // coordinates.
        touchY = event.getY();

        // Recomputed on every touch event, so moving the intensity slider changes the spawn rate
        // in the middle of a drag.
        if (MainActivity.dotsIntensitySeekBar != null) {
            // Higher intensity means fewer events between particles: progress 15 gives an interval
            // of 5, so a particle every fifth event, while progress 0 gives 20.
            spawnInterval = 20 - MainActivity.dotsIntensitySeekBar.getProgress();
            // Progress 20 would give an interval of 0, and the modulo below would then throw
            // ArithmeticException. Raising it to 1 spawns a particle on every event instead.
            if (spawnInterval == 0) {
                spawnInterval = 1;
            }
        }

        // One branch counts events and spawns particles; the other discards every particle while
        // no background is selected.
        if (MainActivity.backgroundSelected) {

            // Counts every event while a background is selected, whether DOWN, MOVE or UP. No code
            // in this class resets it, so where the first particle of a new drag lands depends on
            // the count left by the previous drag.
            moveCount++;

            if (MainActivity.dotsIntensitySeekBar != null) {
                // With an interval of 5, the events whose count is 5, 10, 15 and so on each add
                // one particle. The null check also keeps the modulo from running with
                // spawnInterval still at its initial 0.
                if (moveCount % spawnInterval == 0) {
                    // The casts truncate, so a touch at (12.8, 40.3) is stored as (12, 40). The
                    // type is whatever drawParticles picked during the last draw.
                    particles.add(new Particle((int) event.getX(), (int) event.getY(), particleType));
                }
            }

        } else {
            // Runs on every event while no background is selected, matching the list-clearing path
            // in drawParticles.
            try {
                if (particles.size() > 0) {
                    particles.removeAll(particles);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // DOWN shows the bottom bar. UP clears touching, calls MainActivity.onTouchReleased and
        // shows the bar again. MOVE and any other action go straight on to the redraw request.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                MainActivity.bottomBar.setVisibility(View.VISIBLE);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // With touching cleared, the next draw omits the ring.
                touching = false;
                MainActivity.onTouchReleased();
                MainActivity.bottomBar.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Request redraw.
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving the MOVE and UP events
        // that drive spawning and the release handling.
        return true;
    }

    /** Represents an individual particle/dot. */
    class Particle {

        // Particle position and image type.
        int x, y;
        /**
         * Used by drawParticles as an index into BackgroundCatalog.dotIds; a value not matched
         * there draws dotIds[0].
         */
        int type;


        /**
         * Position comes from the touch event and type from particleType at the moment of
         * spawning. Neither is changed again by this class after construction.
         */
        Particle(int x, int y, int type) {
            setPosition(x, y);
            this.type = type;
        }

        /**
         * Sets both coordinates together; within this class only the constructor calls it.
         */
        void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

}
