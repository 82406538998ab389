/*
 * A touchable image that the user can drag with one finger and pinch to scale and rotate with two,
 * built on an image Matrix. Each gesture copies the current matrix into savedMatrix when it
 * starts. Every move rebuilds the matrix from that copy plus the whole offset, scale or angle
 * since the gesture began, so changes never add up event by event. Touches on transparent pixels
 * are refused so views beneath can receive them. The view also reads and changes static panels on
 * MainActivity, tracks double taps that open its save dialog, and draws green guide circles while
 * a gesture runs.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("AppCompatCustomView")
public class EditableImageView extends ImageView {

    private Paint startPaint;
    private Paint endPaint;
    private Paint linePaint;
    private boolean initialized;
    protected boolean imageSet;
    public boolean matrixSaved;
    public boolean bitmapSet;
    private float dragX;
    private float dragY;
    @SuppressLint("StaticFieldLeak")
    static ImageView currentImage;
    private float pointX1;
    private float pointX2;
    private float pointY1;
    private float pointY2;
    /**
     * Set to true on a detected double tap; this class never sets it back to false.
     */
    public static boolean doubleTap;
    long lastTapTime = 0;
    long previousTapTime = 0;
    int tapCount = 0;
    boolean pinching;
    boolean dragging;
    static int position;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 means a one-finger drag and 2 means a two-finger pinch or rotate.
     */
    int mode = 0;
    float oldRotation = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    Context context;
    float oldSpacing = 1f;
    /**
     * Holds the two start pointers' x then y values during a pinch; null means no rotation is
     * applied.
     */
    float[] pinchCoords = null;
    float rotation=0;

    public EditableImageView(Context context) {
        super(context);
        this.context = context;
        imageSet = false;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.GREEN);
        startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startPaint.setStyle(Paint.Style.STROKE);
        startPaint.setStrokeWidth(4f);
        startPaint.setColor(Color.GREEN);
        endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endPaint.setStyle(Paint.Style.STROKE);
        endPaint.setStrokeWidth(4f);
        endPaint.setColor(Color.GREEN);
    }

    /**
     * Method for querying angle of rotation
     *
     * @param motionEvent - the motion event
     * @return Angle of rotation
     */
    private float angle(MotionEvent motionEvent) {
        // Uses the vector from pointer 1 to pointer 0, and atan2 gives an angle between -180 and
        // 180 degrees. For example, a difference of (0, 10) gives 90.
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Method for querying the midpoint between two touches
     *
     * @param point       - the point object
     * @param motionEvent - the motion event
     */
    private void midpoint(PointF point, MotionEvent motionEvent) {
        // Averages the first two pointers and writes the result into point, which avoids making a
        // new object.
        float x = motionEvent.getX(0) + motionEvent.getX(1);
        float y = motionEvent.getY(0) + motionEvent.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Convenience method used for debugging
     *
     * @param ev - the motion event
     */
    private void logEvent(MotionEvent ev) {
        // Indexed by the masked action code; actions 7 to 9 only get placeholder labels.
        String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < ev.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(ev.getPointerId(i));
            sb.append(")=").append((int) ev.getX(i));
            sb.append(",").append((int) ev.getY(i));
            if (i + 1 < ev.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
    }

    /**
     * Method for querying the spacing between the two pointers
     *
     * @param event - the motion event
     * @return the distance between the two pointers
     */
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1. For example, an offset of (30, 40) gives
        // 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A circle is drawn on each pinch pointer with a line between them, and a single circle
        // follows a drag, all using the paints set in the constructor.
        if (pinching) {
            canvas.drawCircle(pointX1, pointY1, 30, startPaint);
            canvas.drawCircle(pointX2, pointY2, 30, endPaint);
            canvas.drawLine(pointX1, pointY1, pointX2, pointY2, linePaint);
        }
        if (dragging) {
            canvas.drawCircle(dragX, dragY, 26, startPaint);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // When the shape panel is open, touching the image closes the editing panels, resets the
        // tab backgrounds and label colours, and hides the delete buttons, before the touch itself
        // is handled.
        if(MainActivity.shapePanel.getVisibility()==View.VISIBLE){
            MainActivity.shapePanel.setVisibility(View.INVISIBLE);
            MainActivity.blurPanel.setVisibility(View.INVISIBLE);
            MainActivity.sizeOptions.setVisibility(View.INVISIBLE);
            MainActivity.sizeBar.setVisibility(View.INVISIBLE);
            MainActivity.brushPanel2.setVisibility(View.INVISIBLE);
            MainActivity.mainLayout2.setBackgroundResource(R.drawable.transbag);
            MainActivity.mainLayout7.setBackgroundResource(R.drawable.transbag);
            MainActivity.mainLayout3.setBackgroundResource(R.drawable.transbag);
            MainActivity.mainLayout6.setBackgroundResource(R.drawable.transbag);
            MainActivity.mainLayout4.setBackgroundResource(R.drawable.transbag);
            MainActivity.mainLayout8.setBackgroundResource(R.drawable.transbag);
            MainActivity.mainLayout10.setBackgroundResource(R.drawable.transbag);
            MainActivity.mainLayout12.setBackgroundResource(R.drawable.transbag);
            MainActivity.labelThirteen.setTextColor(getResources().getColor(R.color.selctd));
            MainActivity.labelFifteen.setTextColor(getResources().getColor(R.color.selctd));
            MainActivity.bgSelectLabel.setTextColor(getResources().getColor(R.color.selctd));
            MainActivity.artSelectLabel.setTextColor(getResources().getColor(R.color.selctd));
            MainActivity.imageSelectLabel.setTextColor(getResources().getColor(R.color.selctd));
            MainActivity.labelSeventeen.setTextColor(getResources().getColor(R.color.selctd));
            MainActivity.delClickImage.setVisibility(View.GONE);
            MainActivity.delClickPaint.setVisibility(View.GONE);
            MainActivity.delClickDots.setVisibility(View.GONE);
            MainActivity.delClickStickers.setVisibility(View.GONE);
            MainActivity.delClickText.setVisibility(View.GONE);
        }

        // Remember the view being touched
        currentImage = this;

        logEvent(event);

        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // The first touch switches the view to fill its parent with matrix scaling, and
                // copies the image matrix so the image does not jump.
                if (!initialized) {
                    //Fill the parent, aligned to its top, and switch to matrix scaling
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    this.setScaleType(ScaleType.MATRIX);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    this.setLayoutParams(params);
                    matrix.set(this.getImageMatrix());
                    initialized = true;
                }
                try {
                    // The drawing cache can be read pixel by pixel. If the touch is outside the
                    // cache, getPixel throws; the exception is caught and the touch goes on as
                    // normal.
                    this.buildDrawingCache();
                    int pixel = this.getDrawingCache().getPixel(
                            (int) event.getX(), (int) event.getY());
                    // Returning false on a transparent pixel tells the system this view does not
                    // want the gesture, so a view underneath can take it.
                    if (pixel == Color.TRANSPARENT) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                invalidate();
                // Touch times are recorded in two slots. For example, a touch at 1000 ms sets
                // lastTapTime and makes tapCount 1. A touch at 1300 ms sets previousTapTime and
                // tapCount wraps to 0. The gap is 300 ms, below 500, so it counts as a double tap.
                if (tapCount == 0) {
                    lastTapTime = System.currentTimeMillis();
                }
                if (tapCount == 1) {
                    previousTapTime = System.currentTimeMillis();
                }
                tapCount += 1;
                if (tapCount > 1) {
                    tapCount = 0;
                }

                // Before any second touch, previousTapTime is 0, so the gap equals the current
                // time and no double tap fires.
                long tapTimeDelta = Math.abs(previousTapTime - lastTapTime);

                if (tapTimeDelta < 500) {
                    // Double tap detected
                    lastTapTime = 0;
                    previousTapTime = 0;
                    tapCount = 0;

                    doubleTap = true;

                    MainActivity.saveDialog.show();

                }

                // Bring this item to the front
                MainActivity.imageAddLayout.removeView(currentImage);
                MainActivity.imageAddLayout.addView(currentImage);

                if (!matrixSaved) {
                    matrix.set(this.getImageMatrix());

                    this.setScaleType(ScaleType.MATRIX);

                    matrixSaved = true;
                }

                // Drag offsets are measured from here, so each move can rebuild the matrix from
                // this copy.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                pinchCoords = null;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                invalidate();
                invalidate();
                // The starting distance, midpoint, matrix and angle are kept for the whole
                // two-finger gesture; each move compares against them.
                oldSpacing = spacing(event);
                savedMatrix.set(matrix);
                midpoint(midPoint, event);
                mode = 2;
                pinchCoords = new float[4];
                pinchCoords[0] = event.getX(0);
                pinchCoords[1] = event.getX(1);
                pinchCoords[2] = event.getY(0);
                pinchCoords[3] = event.getY(1);
                oldRotation = angle(event);
                break;

            case MotionEvent.ACTION_UP:
                pinching = false;
                dragging = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                dragging = false;
                invalidate();
                // Lifting one of two fingers ends the pinch. Remaining moves do nothing until a
                // fresh ACTION_DOWN starts a drag.
                mode = 0;
                pinchCoords = null;
                break;

            case MotionEvent.ACTION_MOVE:
                invalidate();
                if (mode == 1) {
                    dragging = true;
                    pinching = false;
                    dragX = event.getX();
                    dragY = event.getY();
                    matrix.set(savedMatrix);
                    // The offset is measured from the gesture's start point. For example, starting
                    // at (100, 100) and now at (160, 130) moves the image by (60, 30).
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                } else if (mode == 2) {
                    // Moves with any other number of pointers are ignored while in pinch mode.
                    if (event.getPointerCount() == 2) {
                        pointX1 = event.getX(0);
                        pointX2 = event.getX(1);
                        pointY1 = event.getY(0);
                        pointY2 = event.getY(1);
                        pinching = true;
                        dragging = false;
                        invalidate();
                        // pinch zooming
                        float newSpacing = spacing(event);

                        matrix.set(savedMatrix);
                        // Tiny spacings are skipped so the scale ratio cannot jump or collapse.
                        // For example, an old spacing of 200 and a new one of 300 scale by 1.5
                        // about the first midpoint.
                        if (newSpacing > 10f) {
                            float scale = newSpacing / oldSpacing;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        //rotation
                        if (pinchCoords != null) {
                            rotation = angle(event);
                            float r = rotation - oldRotation;
                            // Rotates by the change in angle since the second finger went down,
                            // about the view's centre rather than the pinch midpoint. For example,
                            // 30° to 45° rotates by 15°.
                            matrix.postRotate(r, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                        }
                    }
                }
                break;

            default:
                break;

        }

        // The rebuilt matrix is applied after every event. Returning true keeps the rest of this
        // gesture's events coming to this view.
        this.setImageMatrix(matrix);
        invalidate();
        return true;
    }

    /**
     * Resets the matrix and moves the image towards the canvas centre, using MainActivity's canvas
     * size. For example, with a 1080 by 1600 canvas and a 400 by 460 bitmap, the offset is (540 -
     * 200, 800 - 200), which is (340, 600). Dividing the height by 2.3 instead of 2 places the
     * image slightly higher. The bitmap copy is used only for its size, and this method does not
     * call setImageMatrix.
     */
    public void setBitmap(Bitmap b) {

        // Clear the matrix
        matrix.reset();

        //Now set offsets again
        Bitmap copy = b.copy(Bitmap.Config.ARGB_8888, true);
        int width = copy.getWidth();
        int height = copy.getHeight();

        matrix.postTranslate(((MainActivity.canvasWidth / 2) - (width / 2)), (float) ((MainActivity.canvasHeight / 2) - (height / 2.3)));
        this.invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A bitmap sets both flags to true, while a resource image clears them, so they show which
        // kind of source is shown.
        imageSet = true;
        bitmapSet = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        imageSet = false;
        bitmapSet = false;
    }

    /**
     * Writes a static field, so the value is shared by every instance rather than kept per view.
     */
    public void setPosition(int position) {
        EditableImageView.position = position;
    }
}
