/*
 * Drives EraserActivity under Robolectric with native graphics. It feeds in a picture through the
 * static ImageActivity.croppedBitmap, then checks the EraseView's pixels, the undo/redo counters,
 * the tool rows and the activity that opens next. Each test calls start first, usually through
 * startWithSquare, because start sets activity, view, ox and oy, which touch, pixel and the click
 * helpers use. A picture point becomes a view point by adding ox and oy, and the identity image
 * matrix checked in start lets the same shift index the view's bitmap.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.ImageCroper.ImageActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.LaunchPage;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.MainActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {
	// The picture: W x 200 white (W = screen width, so the import keeps its size), red square 60 x 60 at (130, 70)
	static final int H = 200, SX = 130, SY = 70, S = 60;
	EraserActivity activity;
	EraseView view;
	/**
	 * Shift from picture to view coordinates, set by start; it stays 0 when start returns early.
	 */
	int ox, oy;

	/**
	 * Polls up to 500 times; each round sleeps 10 ms of real time and advances the main looper by
	 * 20 ms. It gives up after about 5 s without failing, leaving the caller's asserts to report
	 * it.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	void start(Bitmap picture) throws InterruptedException {
		// Set before building because the activity reads the picture during setup; null makes it
		// finish instead, as the last test shows.
		ImageActivity.croppedBitmap = picture;
		activity = Robolectric.buildActivity(EraserActivity.class).setup().get();
		final ViewGroup mainRel = activity.findViewById(R.id.main_rel);
		// Ends once the activity finishes or an EraseView has become the second child of main_rel.
		waitFor(() -> activity.isFinishing() || mainRel.getChildCount() == 2 && mainRel.getChildAt(1) instanceof EraseView);
		if (activity.isFinishing()) return;
		view = (EraseView) mainRel.getChildAt(1);
		View parent = activity.findViewById(R.id.main_rel_parent);
		int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		// Centres the screen-wide, H-high picture in main_rel_parent: for a 480 x 600 parent on a
		// 480-wide screen, ox = 0 and oy = (600 - 200) / 2 = 200.
		ox = (parent.getWidth() - w) / 2;
		oy = (parent.getHeight() - H) / 2;
		assertTrue(view.getImageMatrix().isIdentity());
	}

	void startWithSquare() throws InterruptedException {
		int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		Bitmap b = Bitmap.createBitmap(w, H, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		Bitmap red = Bitmap.createBitmap(S, S, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The square covers x 130 to 189 and y 70 to 129, so (SX + 30, SY + 30) = (160, 100) is
		// red and (10, 10) is white.
		new Canvas(b).drawBitmap(red, SX, SY, null);
		start(b);
	}

	/** A finger gesture on the eraser through the given picture points (x, y, x, y, ...). */
	void touch(float... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			// The first point presses and the rest move, each with its index as event time; a
			// single point gives a tap, which the auto tool uses.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, ox + xy[i], oy + xy[i + 1], 0));
		}
		int n = xy.length;
		// Lifts at the last point, so xy needs an even, non-zero length.
		view.dispatchTouchEvent(MotionEvent.obtain(0, n, MotionEvent.ACTION_UP, ox + xy[n - 2], oy + xy[n - 1], 0));
	}

	int pixel(int x, int y) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(ox + x, oy + y);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void clickAndWait(int id, final String undo, final String redo) throws InterruptedException {
		click(id);
		final TextView u = activity.findViewById(R.id.txt_undo), r = activity.findViewById(R.id.txt_redo);
		// The counters change after the click, so it waits for both and then asserts them as
		// "undo/redo" so the values show on a timeout.
		waitFor(() -> u.getText().toString().equals(undo) && r.getText().toString().equals(redo));
		assertEquals(undo + "/" + redo, u.getText() + "/" + r.getText());
	}

	/** Runs the view's animation from its start to its end, listeners included. */
	static void runAnimation(View v) {
		Animation anim = v.getAnimation();
		// Time 0 starts the animation and a time far past any duration ends it, firing the start
		// and end listeners; the looper then runs what they posted. The view must have an
		// animation set.
		anim.getTransformation(0, new android.view.animation.Transformation());
		anim.getTransformation(Long.MAX_VALUE / 2, new android.view.animation.Transformation());
		ShadowLooper.idleMainLooper();
	}

	void done() {
		View doneLay = activity.findViewById(R.id.btn_done);
		doneLay.performClick();
		// Done's outcome is checked only after its animation has run to the end.
		runAnimation(doneLay);
	}

	@Test
	public void aToolTapSlidesTheToolRowAwayAndTheUpButtonBringsItBack() throws Exception {
		startWithSquare();
		View up = activity.findViewById(R.id.rel_up_btns), down = activity.findViewById(R.id.rel_down_btns);
		click(R.id.erase_btn);
		runAnimation(up);
		// The tool row goes GONE while the down row shows; going back, the down row becomes
		// INVISIBLE, not GONE.
		assertEquals(View.GONE, up.getVisibility());
		assertEquals(View.VISIBLE, down.getVisibility());
		click(R.id.btn_up);
		runAnimation(up);
		assertEquals(View.VISIBLE, up.getVisibility());
		assertEquals(View.INVISIBLE, down.getVisibility());
	}

	@Test
	public void autoAtTheWhiteKeepsTheSquareAndDoneOpensTheEditorWithIt() throws Exception {
		startWithSquare();
		touch(10, 10);
		// One tap clears the white at (10, 10) and also the far corner (250, 190), while the red
		// square stays.
		assertEquals(0, Color.alpha(pixel(10, 10)));
		assertEquals(0, Color.alpha(pixel(250, 190)));
		assertEquals(Color.RED, pixel(SX + 30, SY + 30));
		Bitmap result = view.getFinalBitmap();
		// The final bitmap is cropped to what is left, which is the 60 x 60 square.
		assertEquals(S, result.getWidth());
		assertEquals(S, result.getHeight());

		done();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(S, EraserActivity.resultBitmap.getWidth());
		assertEquals(Color.RED, EraserActivity.resultBitmap.getPixel(0, 0));
	}

	@Test
	public void eraseWithOffsetRestoreAndUndoRedo() throws Exception {
		startWithSquare();
		click(R.id.erase_btn);
		SeekBar offsetSeek = activity.findViewById(R.id.offset_seekbar);
		// Uses 190 where the bar allows it, else 100; either must give an offset of at least 40 px
		// in either direction.
		offsetSeek.setProgress(offsetSeek.getMax() >= 190 ? 190 : 100);
		int off = view.getOffset();
		assertTrue(Math.abs(off) >= 40);
		// brush radius 25, drawn off px above the finger: the stripe runs along y = 30
		touch(20, 30 + off, 100, 30 + off);
		// The stroke runs along y = 30 from x 20 to 100 with radius 25, so rows 10, 30 and 50 at x
		// = 60 are cleared. Rows 0 and 60, and x = 130, are 30 px off and stay white.
		for (int dy : new int[]{-20, 0, 20}) assertEquals(0, Color.alpha(pixel(60, 30 + dy)));
		assertEquals(Color.WHITE, pixel(60, 0));
		assertEquals(Color.WHITE, pixel(60, 60));
		assertEquals(Color.WHITE, pixel(130, 30));
		assertEquals("1", ((TextView) activity.findViewById(R.id.txt_undo)).getText().toString());

		click(R.id.restore_btn);
		touch(20, 30 + off, 100, 30 + off);
		assertEquals(Color.WHITE, pixel(60, 30));
		assertEquals(Color.WHITE, pixel(60, 50));

		// After two actions, each undo steps back one (to the erase, then to the untouched
		// picture) and each redo steps forward, moving one count between the counters.
		clickAndWait(R.id.btn_undo, "1", "1");
		assertEquals(0, Color.alpha(pixel(60, 30)));
		clickAndWait(R.id.btn_undo, "0", "2");
		assertEquals(Color.WHITE, pixel(60, 30));
		clickAndWait(R.id.btn_redo, "1", "1");
		assertEquals(0, Color.alpha(pixel(60, 30)));
		clickAndWait(R.id.btn_redo, "2", "0");
		assertEquals(Color.WHITE, pixel(60, 30));
		// a new action drops what could be redone
		clickAndWait(R.id.btn_undo, "1", "1");
		// This tap is a restore stroke, since restore is still the tool.
		touch(10, 10);
		assertEquals("2/0", ((TextView) activity.findViewById(R.id.txt_undo)).getText() + "/"
				+ ((TextView) activity.findViewById(R.id.txt_redo)).getText());
	}

	@Test
	public void lassoOutsideLeavesTheSquareAndInsideLeavesNothing() throws Exception {
		startWithSquare();
		click(R.id.lasso_btn);
		// Traces the square's edge from corner to corner.
		touch(SX, SY, SX + S, SY, SX + S, SY + S, SX, SY + S);
		// Outside cut keeps only the inside, so the final bitmap is the red square.
		click(R.id.outside_cut_lay);
		Bitmap result = view.getFinalBitmap();
		assertEquals(S, result.getWidth());
		assertEquals(S, result.getHeight());
		assertEquals(Color.RED, result.getPixel(0, 0));
		assertEquals(Color.RED, result.getPixel(S - 1, S - 1));

		touch(SX, SY, SX + S, SY, SX + S, SY + S, SX, SY + S);
		// Inside cut then removes the square, so nothing is left and the final bitmap is null.
		click(R.id.inside_cut_lay);
		assertNull(view.getFinalBitmap());
		// Done with nothing left only closes the eraser
		done();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void importWithoutPictureReturnsHomeWithError() throws Exception {
		// With no picture, start returns early and leaves view, ox and oy unset.
		start(null);
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LaunchPage.class.getName(), next.getComponent().getClassName());
		assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
	}
}
