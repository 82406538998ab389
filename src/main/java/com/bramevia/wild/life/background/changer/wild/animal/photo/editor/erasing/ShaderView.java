package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * The loupe: while a finger is down, a circle at the top of the screen shows EraserActivity.shader
 * magnified twice around the touch point (picture coordinates), with the brush circle.
 */
public class ShaderView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	private boolean show = false;
	private float touchX, touchY, radius;

	public ShaderView(Context context) {
		super(context);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(ImageUtils.dpToPx(context, 2));
	}

	public void update(boolean show, float x, float y, float radius) {
		this.show = show;
		touchX = x;
		touchY = y;
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!show || EraserActivity.shader == null) return;
		// cx = 1.2r leaves 0.2r between the loupe and the screen edges.
		float r = ImageUtils.dpToPx(getContext(), 60), cx = r * 1.2f, cy = cx;
		// The loupe moves to the right while the finger is under its left place
		if (touchX < 2 * cx && touchY < 2 * cy) cx = getWidth() - cx;
		matrix.setScale(2, 2);
		// Scaling by 2 and then moving maps the picture point to the centre: 2 * touchX + cx - 2 *
		// touchX = cx.
		matrix.postTranslate(cx - 2 * touchX, cy - 2 * touchY);
		EraserActivity.shader.setLocalMatrix(matrix);
		paint.setShader(EraserActivity.shader);
		canvas.drawCircle(cx, cy, r, paint);
		linePaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, linePaint);
		linePaint.setColor(Color.RED);
		// Doubled like the picture. radius is already in bitmap pixels.
		canvas.drawCircle(cx, cy, 2 * radius, linePaint);
	}
}
