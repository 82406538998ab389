/*
 * Edits a mutable copy of the picture through a Canvas bound to it. Touches are mapped from view
 * to bitmap coordinates; brush strokes clear pixels or paint them back from the untouched copy,
 * and auto and lasso clear whole regions. Each finished action pushes a snapshot of the bitmap as
 * it was before onto the undo list, clears the redo list and reports both sizes to the
 * UndoRedoListener, while the ActionListener hears when an action begins and ends. setImageBitmap
 * must run first, since cutLasso, undo, redo, reset and getFinalBitmap use the bitmap and canvas
 * it creates.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The eraser. MODE 0 zoom (no drawing), 1 erase brush, 2 auto (flood erase of the touched colour),
 * 3 lasso, 4 restore brush. It works on its own copy of the bitmap it is given, so the caller may
 * recycle that bitmap. Brush sizes and the offset are screen pixels, divided by the zoom scale.
 */
public class EraseView extends ImageView {

	/**
	 * Called after each history change with whether undo or redo is possible and how many
	 * snapshots each list holds.
	 */
	public interface UndoRedoListener {
		void onUndoChanged(boolean enabled, int step);
		void onRedoChanged(boolean enabled, int step);
	}

	/**
	 * Action codes used here are 0 for a brush stroke, 1 for an auto erase and 5 for a lasso cut.
	 */
	public interface ActionListener {
		void onActionStart(int action);
		void onActionEnd(int action);
	}

	public static boolean checked = false;
	/**
	 * radius and offset are screen pixels; threshold is the largest difference allowed in each of
	 * the red, green and blue channels in auto mode.
	 */
	private int MODE = 0, radius = 25, offset = 0, threshold = 25;
	private float scale = 1, touchX, touchY, lastX, lastY;
	private boolean brushEnabled = true, touchEnabled = true, touching = false;
	/**
	 * bitmap is the edited copy; original is the read-only import used for restoring and reset;
	 * before is the snapshot taken when a brush stroke starts.
	 */
	private Bitmap bitmap, original, before;
	private Canvas canvas;
	private Paint erasePaint, restorePaint, cursorPaint;
	private Path lassoPath = new Path();
	/**
	 * Each entry is a full-size copy of the bitmap: undoList gains one per finished action or
	 * redo, and redoList gains one per undo.
	 */
	private ArrayList<Bitmap> undoList = new ArrayList<>(), redoList = new ArrayList<>();
	private ShaderView shaderView;
	private UndoRedoListener undoRedoListener;
	private ActionListener actionListener;

	public EraseView(Context context) {
		super(context);
		erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		restorePaint = new Paint(erasePaint);
		restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setColor(Color.RED);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		original = bm.copy(Bitmap.Config.ARGB_8888, false);
		bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
		// Shown at its pixel size, so view and bitmap coordinates differ only by the image matrix
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		canvas = new Canvas(bitmap);
		// Restore paints with this shader, so a stroke copies back the original pixels at the same
		// bitmap coordinates instead of a flat colour.
		restorePaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		super.setImageBitmap(bitmap);
	}

	public void setMODE(int mode) { MODE = mode; lassoPath.reset(); }
	public void setRadius(int r) { radius = r; }
	public void setOffset(int o) { offset = o; }
	public int getOffset() { return offset; }
	public void setThreshold(int t) { threshold = t; }
	public void setBrushEnabled(boolean b) { brushEnabled = b; }
	public boolean isBrushEnabled() { return brushEnabled; }
	public void setTouchEnabled(boolean b) { touchEnabled = b; }
	public void updateScale(float s) { scale = s; invalidate(); }
	public void setShaderView(ShaderView v) { shaderView = v; }
	public void setUndoRedoListener(UndoRedoListener l) { undoRedoListener = l; }
	public void setActionListener(ActionListener l) { actionListener = l; }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so in zoom mode or while touch is off this
		// view does not handle the gesture.
		if (!touchEnabled || MODE == 0 || bitmap == null) return false;
		// The inverse of padding plus image matrix turns a view point into a bitmap pixel, which
		// is where the canvas draws.
		Matrix m = new Matrix(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		m.invert(m);
		float[] p = {event.getX(), event.getY()};
		m.mapPoints(p);
		// Screen sizes become bitmap sizes: radius 25 at scale 2 gives a 12.5 px brush.
		float r = radius / scale;
		touchX = p[0];
		// The working point sits offset screen pixels above the finger so it stays visible; offset
		// 100 at scale 2 moves it 50 bitmap px up.
		touchY = p[1] - offset / scale;
		Paint paint = MODE == 1 ? erasePaint : restorePaint;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				if (MODE == 1 || MODE == 4) {
					start(0);
					// The snapshot is taken before the first dab, so undo brings back the picture
					// as it was before the whole stroke; it is stored only on ACTION_UP.
					before = bitmap.copy(Bitmap.Config.ARGB_8888, false);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(touchX, touchY, r, paint);
				} else if (MODE == 2) {
					start(1);
				} else if (MODE == 3) {
					lassoPath.reset();
					lassoPath.moveTo(touchX, touchY);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (MODE == 1 || MODE == 4) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(2 * r);
					// Joins the previous point to this one with a line as wide as the brush, and
					// the round caps keep a fast stroke free of gaps.
					canvas.drawLine(lastX, lastY, touchX, touchY, paint);
				} else if (MODE == 3) {
					lassoPath.lineTo(touchX, touchY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				if (MODE == 1 || MODE == 4) {
					saveStep(before);
					end(0);
				} else if (MODE == 2) {
					// Auto erase works at the point where the finger lifts, not where it went
					// down.
					autoErase((int) touchX, (int) touchY);
					end(1);
				} else if (MODE == 3) {
					// This only closes the outline; nothing is cleared until cutLasso is called.
					lassoPath.close();
				}
				break;
		}
		// Kept in bitmap coordinates as the start of the next ACTION_MOVE segment.
		lastX = touchX;
		lastY = touchY;
		// The loupe gets bitmap coordinates and the radius in bitmap pixels.
		if (shaderView != null) shaderView.update(touching, touchX, touchY, r);
		invalidate();
		return true;
	}

	/** Clears the pixels connected to (x, y) whose channels all lie within the threshold of its colour. */
	private void autoErase(int x, int y) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// A point outside the picture, or on a transparent pixel, changes nothing and adds no undo
		// step.
		if (x < 0 || y < 0 || x >= w || y >= h) return;
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		int c = px[y * w + x];
		if (Color.alpha(c) == 0) return;
		Bitmap old = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		// Each pixel is cleared as it is pushed, so it fails the alpha test afterwards and is
		// pushed at most once; that is why w*h slots are enough.
		int[] stack = new int[w * h];
		int top = 0;
		stack[top++] = y * w + x;
		px[y * w + x] = 0;
		while (top > 0) {
			int i = stack[--top], ix = i % w, iy = i / w;
			// These are the left, right, upper and lower neighbours, with -1 past an edge so a row
			// never wraps into the next.
			int[] next = {ix > 0 ? i - 1 : -1, ix < w - 1 ? i + 1 : -1, iy > 0 ? i - w : -1, iy < h - 1 ? i + w : -1};
			for (int n : next) {
				if (n < 0) continue;
				int q = px[n];
				// Each neighbour is compared with the touched colour c, not with the pixel it was
				// reached from, so the fill cannot drift: with threshold 25 and a red of 200 in c,
				// a red of 226 stops it.
				if (Color.alpha(q) != 0 && Math.abs(Color.red(q) - Color.red(c)) <= threshold
						&& Math.abs(Color.green(q) - Color.green(c)) <= threshold && Math.abs(Color.blue(q) - Color.blue(c)) <= threshold) {
					px[n] = 0;
					stack[top++] = n;
				}
			}
		}
		// The pixels are written back in one call, and then the copy made before the fill becomes
		// the undo step.
		bitmap.setPixels(px, 0, w, 0, 0, w, h);
		saveStep(old);
	}

	/** Clears inside (true) or outside (false) the drawn lasso. */
	public void cutLasso(boolean inside) {
		if (lassoPath.isEmpty()) return;
		start(5);
		Bitmap old = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		Path path = new Path(lassoPath);
		// INVERSE_WINDING fills everything outside the outline, so the same CLEAR paint removes
		// the outside.
		path.setFillType(inside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
		erasePaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, erasePaint);
		// The outline is used up, so a second cut needs a new lasso.
		lassoPath.reset();
		saveStep(old);
		end(5);
		invalidate();
	}

	private void start(int action) { if (actionListener != null) actionListener.onActionStart(action); }
	private void end(int action) { if (actionListener != null) actionListener.onActionEnd(action); }

	/**
	 * Any new action drops the redo list, since those states no longer follow from the current
	 * one.
	 */
	private void saveStep(Bitmap old) {
		undoList.add(old);
		redoList.clear();
		notifyHistory();
	}

	private void notifyHistory() {
		if (undoRedoListener == null) return;
		undoRedoListener.onUndoChanged(undoList.size() > 0, undoList.size());
		undoRedoListener.onRedoChanged(redoList.size() > 0, redoList.size());
	}

	public void undo() { step(undoList, redoList); }
	public void redo() { step(redoList, undoList); }

	private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
		if (from.isEmpty()) return;
		// The current state goes onto the opposite list before the snapshot is shown, so undo and
		// redo can each reverse the other.
		to.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
		show(from.remove(from.size() - 1));
		notifyHistory();
	}

	private void show(Bitmap b) {
		// The bitmap is cleared first because drawing with the default paint blends over what is
		// there, and transparent snapshot pixels would otherwise leave the current pixels in
		// place.
		bitmap.eraseColor(Color.TRANSPARENT);
		canvas.drawBitmap(b, 0, 0, null);
		invalidate();
	}

	/** Back to the imported picture, with an empty history. */
	public void reset() {
		undoList.clear();
		redoList.clear();
		lassoPath.reset();
		// original is only read and never drawn on, so this brings back the import.
		show(original);
		notifyHistory();
	}

	/** What is left, trimmed to its non-transparent bounds; null when nothing is left. */
	public Bitmap getFinalBitmap() {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), left = w, top = h, right = -1, bottom = -1;
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		// Because the bounds start at left=w, top=h and right=bottom=-1, right stays -1 when no
		// opaque pixel exists; a single opaque pixel at (3, 5) gives a 1 x 1 bitmap from (3, 5).
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (Color.alpha(px[y * w + x]) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0) return null;
		return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (bitmap == null) return;
		c.save();
		c.translate(getPaddingLeft(), getPaddingTop());
		// These are the same transforms as the picture's, so the cursor and lasso are drawn in
		// bitmap coordinates.
		c.concat(getImageMatrix());
		// The width is divided by the zoom so the line stays about 2 screen pixels wide.
		cursorPaint.setStrokeWidth(2 / scale);
		if (MODE == 3) {
			c.drawPath(lassoPath, cursorPaint);
		} else if (MODE != 0 && brushEnabled && touching) {
			c.drawCircle(touchX, touchY, radius / scale, cursorPaint);
		}
		c.restore();
	}
}
