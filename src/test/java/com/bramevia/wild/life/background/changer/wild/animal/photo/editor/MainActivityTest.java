/*
 * Robolectric tests that drive the photo editor through MainActivity's static views. Each test
 * opens the activity with a red cut-out, clicks the tab layouts, and feeds synthetic touches to
 * imageAddLayout. It then checks image matrices, view bitmaps, sticker lists, particles, dialogs
 * and saved files. The helpers build multi-pointer MotionEvents, drag in equal steps and decode
 * resources for pixel comparison. They also render a view into a canvas-sized bitmap and read its
 * matrix values. Native graphics mode makes the pixel reads real, and pause() has to sit between
 * gestures that must not count as a double tap.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.bramevia.wild.life.background.changer.wild.animal.photo.editor.MainActivity.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations.Creations;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing.EraserActivity;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Opens the editor as EraserActivity's Done does, with a 60 x 40 red cut-out. */
    MainActivity open() {
        // The cut-out is planted before setup() so it is in place while the activity is created.
        // Its 60 x 40 size is what the centring checks rely on: half the width is 30, and the
        // height gives 40 / 2.3.
        Bitmap cut = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        EraserActivity.resultBitmap = cut;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The event holds one pointer per (x, y) pair, with ids 0..n-1 in argument order, so a pair's
     * index equals its id. A trailing odd value is dropped, because n rounds down.
     */
    static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now. The remaining arguments are metaState,
        // buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source and flags, all neutral.
        return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A touch on the canvas, as the window hands it to imageAddLayout. */
    static void touch(int action, float... xy) {
        // Dispatching through dispatchTouchEvent lets the layout's listeners and children receive
        // the event as a window-delivered touch.
        imageAddLayout.dispatchTouchEvent(ev(action, xy));
    }

    /**
     * Each MOVE steps one more (dx, dy) from the DOWN point, and the UP lands one step beyond the
     * last MOVE. In the first test, drag(x, y, 10, 5, 3) reaches +30, +15 by its last MOVE and
     * lifts at +40, +20, and the test expects the cut-out to end at +30, +15.
     */
    static void drag(float x0, float y0, float dx, float dy, int moves) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= moves; i++) touch(MotionEvent.ACTION_MOVE, x0 + dx * i, y0 + dy * i);
        touch(MotionEvent.ACTION_UP, x0 + dx * (moves + 1), y0 + dy * (moves + 1));
    }

    static Bitmap res(int id) {
        // The decoded resource serves as the reference bitmap that view contents and pixels are
        // compared against.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    static Bitmap bitmap(ImageView v) {
        // This only works when the view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static float[] values(ImageView v) {
        float[] m = new float[9];
        // The values come back row-major, so they are read with Matrix.MTRANS_X, MSCALE_X and the
        // other index constants.
        v.getImageMatrix().getValues(m);
        return m;
    }

    static Bitmap draw(View v) {
        // The view is drawn from its own origin into a canvasWidth x canvasHeight bitmap, so pixel
        // coordinates are view coordinates and anything outside that size is clipped.
        Bitmap b = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** EditableImageView times taps by the wall clock: two DOWNs under 500 ms apart are a double tap. */
    static void pause() throws InterruptedException {
        // Sleeping 600 ms outlasts the 500 ms window, so the next DOWN starts a fresh gesture. A
        // real sleep is used because the taps are timed by the wall clock, not by Robolectric's
        // clock.
        Thread.sleep(600);
    }

    @Test
    public void cutOutOpensCentredAndDragPinchDoubleTapActOnIt() throws Exception {
        open();
        ImageView cut = EditableImageView.currentImage;
        int cw = canvasWidth, ch = canvasHeight;
        float[] m = values(cut);
        // The cut-out is centred horizontally: 60 wide gives cw / 2 - 30. Vertically it is offset
        // by height / 2.3, which is 40 / 2.3 ≈ 17.39 below the centre line's start.
        assertEquals(cw / 2 - 30, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(ch / 2 - 40 / 2.3f, m[Matrix.MTRANS_Y], 0.01f);
        // The cut-out spans from ch / 2 - 17.39 to ch / 2 + 22.61, so y = ch / 2 + 2 lands on it.
        float x = cw / 2f, y = ch / 2f + 2;

        drag(x, y, 10, 5, 3);
        float[] d = values(cut);
        assertEquals(m[Matrix.MTRANS_X] + 30, d[Matrix.MTRANS_X], 0.01f);
        assertEquals(m[Matrix.MTRANS_Y] + 15, d[Matrix.MTRANS_Y], 0.01f);

        // Without this pause, the pinch's DOWN would follow the drag's DOWN closely enough to
        // count as a double tap.
        pause();
        x += 30;
        y += 15;
        touch(MotionEvent.ACTION_DOWN, x - 10, y);
        // The second finger goes down at pointer index 1, encoded in the action's index bits. The
        // fingers start 20 px apart.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        // The fingers spread to 40 px apart, so the distance ratio is 40 / 20 = 2, which is the
        // expected scale.
        touch(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        assertEquals(2f, values(cut)[Matrix.MSCALE_X], 0.01f);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_UP, x - 20, y);
        // Because the pinch began after the pause, its DOWNs must not be taken as a double tap.
        assertFalse(saveDialog.isShowing());

        pause();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The save dialog is expected on the second DOWN itself, before any UP arrives.
        assertTrue(saveDialog.isShowing());
    }

    @Test
    public void backgroundTapShowsItAndBlurSoftensIt() {
        MainActivity a = open();
        // Tapping the background tab shows the shape panel together with the background grid.
        mainLayout2.performClick();
        assertEquals(View.VISIBLE, shapePanel.getVisibility());
        GridView grid = a.findViewById(R.id.bgGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        shadowOf(grid).performItemClick(3);
        assertTrue(bitmap(a.backgroundView).sameAs(res(BackgroundCatalog.backgroundIds[3])));
        // The canvas corner at (2, 2) is expected to carry the chosen background's colour, read
        // from the resource at (5, 5).
        assertEquals(res(BackgroundCatalog.backgroundIds[3]).getPixel(5, 5),
                draw(imageAddLayout).getPixel(2, 2));

        // The placeholder backgrounds are one colour; one with an edge shows the blur.
        int kept = BackgroundCatalog.backgroundIds[5];
        // The static catalog entry is swapped only for this click, and finally restores it so
        // later tests see the catalog unchanged.
        BackgroundCatalog.backgroundIds[5] = R.drawable.wild_1;
        try {
            shadowOf(grid).performItemClick(5);
        } finally {
            BackgroundCatalog.backgroundIds[5] = kept;
        }
        mainLayout3.performClick();
        assertEquals(View.VISIBLE, blurPanel.getVisibility());
        SeekBar blur = a.findViewById(R.id.blurBar);
        Bitmap sharp = bitmap(a.backgroundView);
        blur.setProgress(6);
        // Blur progress 6 must at least halve the sharpest alpha step along the middle row.
        assertTrue(edge(bitmap(a.backgroundView)) < edge(sharp) / 2);
        blur.setProgress(0);
        // Returning the blur to 0 is expected to restore the exact unblurred bitmap, not a
        // re-blurred copy.
        assertTrue(bitmap(a.backgroundView).sameAs(sharp));
    }

    /** Largest alpha step between neighbours along the middle row. */
    static int edge(Bitmap b) {
        // Only the middle row is scanned. A one-pixel-wide or evenly transparent bitmap gives 0.
        int max = 0, y = b.getHeight() / 2;
        for (int x = 1; x < b.getWidth(); x++) max = Math.max(max, Math.abs(Color.alpha(b.getPixel(x, y)) - Color.alpha(b.getPixel(x - 1, y))));
        return max;
    }

    /** Taps category's tile, runs Stickers_grid from the intent it sent, taps position there. */
    Activity pickSticker(MainActivity a, int category, int position) {
        ((LinearLayout) a.findViewById(R.id.categoryStrip)).getChildAt(category).performClick();
        // The category tile is expected to start Stickers_grid with "stick" set to the category
        // index.
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Stickers_grid.class.getName(), sent.getComponent().getClassName());
        assertEquals(category, sent.getIntExtra("stick", -1));
        // The grid is built from the very intent that was sent, so it sees the same extras.
        Activity grid = Robolectric.buildActivity(Stickers_grid.class, sent).setup().get();
        idle();
        shadowOf((GridView) grid.findViewById(R.id.gridview_frames)).performItemClick(position);
        idle();
        // A result is delivered only if the tap already finished the grid. Locked categories leave
        // it open behind a dialog, so the caller delivers the result later.
        if (grid.isFinishing()) shadowOf(a).receiveResult(sent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        return grid;
    }

    static void idle() {
        // This runs every task already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeStickerGoesToFrontOrBehindLayerMovesResizesAndDeletes() {
        MainActivity a = open();
        mainLayout4.performClick();
        assertEquals(View.VISIBLE, sizeOptions.getVisibility());
        // Category 0, position 2 is expected to add wildIds[2] to the front sticker view.
        pickSticker(a, 0, 2);
        assertEquals(1, frontStickerView.stickers.size());
        assertTrue(frontStickerView.stickers.get(0).sameAs(res(BackgroundCatalog.wildIds[2])));
        assertEquals(View.VISIBLE, delClickStickers.getVisibility());

        ((CheckBox) a.findViewById(R.id.behindBox)).setChecked(true);
        pickSticker(a, 3, 1);
        assertEquals(1, backStickerView.stickers.size());
        assertTrue(backStickerView.stickers.get(0).sameAs(res(BackgroundCatalog.birdIds[1])));
        // Size progress 49 is expected to make the sticker about half the canvas width, within 1
        // px.
        sizeBar.setProgress(49);
        assertEquals(canvasWidth / 2, backStickerView.places.get(0).width(), 1f);

        // The front sticker (over the cut-out) is dragged while the panel shows, not after.
        float cx = canvasWidth / 2f, cy = canvasHeight / 2f;
        // Two MOVEs of 5 px each shift the front sticker's centre by 10 px in x.
        drag(cx, cy, 5, 5, 2);
        assertEquals(cx + 10, frontStickerView.places.get(0).centerX(), 0.01f);
        // The first back press only closes the panel and leaves the activity running.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, shapePanel.getVisibility());
        assertFalse(a.isFinishing());
        // With the panel closed, the same kind of drag must leave the sticker where it was.
        drag(cx + 10, cy + 10, 5, 5, 2);
        assertEquals(cx + 10, frontStickerView.places.get(0).centerX(), 0.01f);

        mainLayout4.performClick();
        delClickStickers.performClick();
        assertTrue(frontStickerView.stickers.isEmpty() && backStickerView.stickers.isEmpty());
        // The first back press closes the panel reopened above, and the second one finishes the
        // activity.
        a.onBackPressed();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lockedCategoryNeedsTheWholeVideoThenStaysUnlocked() {
        MainActivity a = open();
        mainLayout4.performClick();
        // Category 5 is locked, so tapping position 1 shows an offer dialog and the grid stays
        // open.
        Activity grid = pickSticker(a, 5, 1);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.positive_button).performClick();
        idle();
        assertFalse(grid.isFinishing());
        assertEquals("Watch Full video to unlock Stickers", ShadowToast.getTextOfLatestToast());
        // Confirming without a granted reward only shows the toast. Nothing is stored under
        // "stickrpos" and the grid does not finish.
        assertFalse(a.getSharedPreferences("position", 0).contains("stickrpos"));

        // Once the next ad show grants a reward, the same tap and confirm finish the grid and
        // store "[5]".
        rewardedAd.grantRewardOnNextShow(new RewardItem() {});
        shadowOf((GridView) grid.findViewById(R.id.gridview_frames)).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        idle();
        assertTrue(grid.isFinishing());
        assertEquals("[5]", a.getSharedPreferences("position", 0).getString("stickrpos", null));
        // The result is delivered here because the grid only finished after pickSticker had
        // returned.
        shadowOf(a).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(frontStickerView.stickers.get(0).sameAs(res(BackgroundCatalog.waterfallIds[1])));

        // Category 5 now stays unlocked, so the next pick finishes at once and adds a second front
        // sticker.
        Activity again = pickSticker(a, 5, 3);
        assertTrue(again.isFinishing());
        assertEquals(2, frontStickerView.stickers.size());
    }

    @Test
    public void dotsFollowSetSizeAndRateStayUnderOtherTabsAndTurnOff() {
        MainActivity a = open();
        mainLayout7.performClick();
        assertEquals(View.VISIBLE, brushPanel2.getVisibility());
        ((LinearLayout) a.findViewById(R.id.dotsStrip)).getChildAt(3).performClick();
        assertTrue(backgroundSelected);
        assertEquals(3, backgroundIndex);
        dotsIntensitySeekBar.setProgress(15);
        dotsSizeSeekBar.setProgress(64);
        // The particle view is drawn once before the first drag.
        draw(a.particleView);
        drag(10, 100, 30, 0, 8);
        // At intensity 15, an 8-MOVE drag of 30 px steps is expected to leave 2 particles, each
        // with a type from 11 to 14.
        assertEquals(2, ParticleView.particles.size());
        for (ParticleView.Particle p : ParticleView.particles) assertTrue(p.type >= 11 && p.type <= 14);
        assertEquals(View.VISIBLE, delClickPaint.getVisibility());
        assertEquals(View.VISIBLE, delClickDots.getVisibility());
        int big = width(draw(a.particleView), ParticleView.particles.get(0));
        dotsSizeSeekBar.setProgress(32);
        int small = width(draw(a.particleView), ParticleView.particles.get(0));
        assertTrue(big > 50 && big <= 64);
        // Halving the size from 64 to 32 is expected to halve the drawn width of the same
        // particle, within 2 px.
        assertEquals(big / 2f, small, 2f);

        dotsIntensitySeekBar.setProgress(20);
        drag(10, 200, 30, 0, 8);
        // At intensity 20, a second identical drag adds 10 particles, bringing the total to 12.
        assertEquals(12, ParticleView.particles.size());

        // Another tab open: the drag moves the cut-out, the dots stay.
        mainLayout6.performClick();
        float[] before = values(EditableImageView.currentImage);
        drag(canvasWidth / 2f, canvasHeight / 2f + 2, 5, 0, 2);
        assertEquals(12, ParticleView.particles.size());
        // The 10 px drag moves the cut-out by exactly 10 px and adds no particles.
        assertEquals(before[Matrix.MTRANS_X] + 10, values(EditableImageView.currentImage)[Matrix.MTRANS_X], 0.01f);

        mainLayout7.performClick();
        // The paint delete clears the particles, yet drawing still works afterwards because the
        // dots remain selected.
        delClickPaint.performClick();
        assertTrue(ParticleView.particles.isEmpty());
        drag(10, 100, 30, 0, 8);
        assertFalse(ParticleView.particles.isEmpty());
        // The dots delete clears the selection, and the particles are found empty after the next
        // draw.
        delClickDots.performClick();
        assertFalse(backgroundSelected);
        draw(a.particleView);
        assertTrue(ParticleView.particles.isEmpty());
    }

    /** Width of the dot drawn for p (ParticleView draws it from p - 10). */
    static int width(Bitmap b, ParticleView.Particle p) {
        // The scan takes the row at the dot's mid-height, measured from p.y - 10. For example,
        // size 64 gives the row p.y + 22.
        int y = p.y - 10 + dotsSizeSeekBar.getProgress() / 2, n = 0;
        // Pixels with alpha above 128 are counted from p.x - 10 to p.x + 59, clamped to the
        // bitmap, so a width can read at most 70.
        for (int x = Math.max(0, p.x - 10); x < Math.min(b.getWidth(), p.x + 60); x++) if (Color.alpha(b.getPixel(x, y)) > 128) n++;
        return n;
    }

    @Test
    public void hueRecoloursAndDeleteRemovesTheSelectedImage() {
        MainActivity a = open();
        ImageView cut = EditableImageView.currentImage;
        mainLayout6.performClick();
        ((SeekBar) a.findViewById(R.id.hueBar)).setProgress(180 + 120);
        int px = draw(cut).getPixel(canvasWidth / 2, canvasHeight / 2 + 2);
        assertTrue(Color.green(px) > 80 && Color.red(px) < 50);
        assertEquals(View.VISIBLE, delClickImage.getVisibility());
        delClickImage.performClick();
        // indexOfChild returns -1 once the view has been removed from the canvas.
        assertEquals(-1, imageAddLayout.indexOfChild(cut));
    }

    @Test
    public void textIsFilledWithTheChosenTextureAndDeleted() {
        MainActivity a = open();
        int views = imageAddLayout.getChildCount();
        mainLayout8.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Wild");
        // The dialog's EditText holds "Wild", and clicking item 2 is expected to fill the text
        // with textureIds[2].
        shadowOf(dialog).clickOnItem(2);
        assertEquals(views + 1, imageAddLayout.getChildCount());
        ImageView text = EditableImageView.currentImage;
        Bitmap b = bitmap(text);
        int texture = res(BackgroundCatalog.textureIds[2]).getPixel(5, 5);
        int filled = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == texture) filled++;
        // More than 100 pixels must exactly match the texture colour taken at (5, 5).
        assertTrue(filled > 100);

        mainLayout8.performClick();
        assertEquals(View.VISIBLE, delClickText.getVisibility());
        delClickText.performClick();
        assertEquals(-1, imageAddLayout.indexOfChild(text));
        assertEquals(views, imageAddLayout.getChildCount());
    }

    @Test
    public void saveWritesTheCanvasAsPngOpensCreationsAndTheFileCanBeAdded() {
        MainActivity a = open();
        mainLayout12.performClick();
        assertTrue(saveDialog.isShowing());
        ((AlertDialog) saveDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Exactly one PNG is expected in the "Wild Animal Photo Editor" folder under external
        // storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Wild Animal Photo Editor").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(canvasWidth, png.getWidth());
        assertEquals(canvasHeight, png.getHeight());
        // The file must match the canvas size, with the red cut-out at the centre and background
        // 0's colour in the corner.
        assertEquals(Color.RED, png.getPixel(canvasWidth / 2, canvasHeight / 2 + 2));
        assertEquals(res(BackgroundCatalog.backgroundIds[0]).getPixel(5, 5), png.getPixel(2, 2));
        // A media-scanner broadcast is expected to be sent, and Creations is expected to be
        // started.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(Creations.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        int views = imageAddLayout.getChildCount();
        mainLayout10.performClick();
        GridView files = a.findViewById(R.id.fileGrid);
        assertEquals(1, files.getAdapter().getCount());
        // The file grid lists the saved PNG, and tapping it adds one more view to the canvas.
        shadowOf(files).performItemClick(0);
        assertEquals(views + 1, imageAddLayout.getChildCount());
        assertNotNull(bitmap(EditableImageView.currentImage));
    }
}
