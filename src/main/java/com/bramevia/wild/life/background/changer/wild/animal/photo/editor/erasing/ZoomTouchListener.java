package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing;

import android.view.MotionEvent;
import android.view.View;

/** Set on the canvas in zoom mode: one finger pans it, two fingers pinch-scale it. */
public class ZoomTouchListener implements View.OnTouchListener {

	private float downX, downY, startX, startY, startDistance, startScale;
	private boolean pinching = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pinching = false;
				// Raw coordinates, because the view moves with the drag and its own coordinates
				// would shift under the finger.
				downX = event.getRawX();
				downY = event.getRawY();
				startX = v.getTranslationX();
				startY = v.getTranslationY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					pinching = true;
					startDistance = distance(v, event);
					startScale = v.getScaleX();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (pinching && event.getPointerCount() > 1) {
					// Relative to the gesture's start. Fingers 200 px apart growing to 300, from
					// scale 1, give 1.5.
					float s = startScale * distance(v, event) / startDistance;
					v.setScaleX(s);
					v.setScaleY(s);
				} else if (!pinching) {
					v.setTranslationX(startX + event.getRawX() - downX);
					v.setTranslationY(startY + event.getRawY() - downY);
				}
				break;
		}
		// Every event is consumed, so the view keeps getting the rest of the gesture.
		return true;
	}

	/** The fingers' distance on screen (event coordinates are in the scaled view's own units). */
	private float distance(View v, MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) * v.getScaleX();
	}
}
