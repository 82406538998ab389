package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A layer of stickers on the editor's canvas (MainActivity keeps one in front of the photo and one
 * behind it). While the stickers panel shows, a sticker is selected and dragged with one finger.
 */
public class StickerView extends View {

    /** The layer that holds the selected sticker; the size bar resizes that sticker. */
    static StickerView selectedLayer;
    /**
     * stickers and places are parallel lists: index i of one always belongs to index i of the
     * other. selected indexes both, and is -1 when nothing is selected.
     */
    ArrayList<Bitmap> stickers = new ArrayList<>();
    ArrayList<RectF> places = new ArrayList<>();
    int selected = -1;
    boolean editing;
    float lastX, lastY;
    Paint framePaint = new Paint();

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    /** Adds a sticker width px wide in the middle of the canvas and selects it. */
    public void addSticker(Bitmap bitmap, int width) {
        stickers.add(bitmap);
        places.add(new RectF());
        selected = stickers.size() - 1;
        selectedLayer = this;
        setStickerSize(width);
        // setStickerSize sizes the rect about the centre of the empty RectF, and this then moves
        // it to the canvas centre. For example, a canvas 1000 wide and a width of 200 give left
        // 400.
        places.get(selected).offsetTo((MainActivity.canvasWidth - width) / 2f,
                (MainActivity.canvasHeight - places.get(selected).height()) / 2f);
        setEditing(true);
        refresh();
    }

    /** Resizes the selected sticker to width px about its centre, keeping its aspect. */
    public void setStickerSize(int width) {
        if (selected < 0) return;
        RectF place = places.get(selected);
        Bitmap bitmap = stickers.get(selected);
        // Float division keeps the aspect. A 400x300 bitmap at width 200 gets height 150.
        float height = width * bitmap.getHeight() / (float) bitmap.getWidth();
        place.set(place.centerX() - width / 2f, place.centerY() - height / 2f,
                place.centerX() + width / 2f, place.centerY() + height / 2f);
        refresh();
    }

    /**
     * With selected at -1 the size bar does nothing here, because setStickerSize returns early.
     */
    public void clear() {
        stickers.clear();
        places.clear();
        selected = -1;
        refresh();
    }

    /** Frame around the selected sticker on or off. */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), null, places.get(i), null);
        }
        if (editing && selected >= 0) {
            canvas.drawRect(places.get(selected), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stickers move only while the stickers panel shows; other touches go to the views below.
        if (MainActivity.sizeOptions.getVisibility() != View.VISIBLE) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int hit = -1;
                // The search runs from the end, so where stickers overlap the last-drawn (top) one
                // is taken.
                for (int i = stickers.size() - 1; i >= 0 && hit < 0; i--) {
                    if (places.get(i).contains(event.getX(), event.getY())) hit = i;
                }
                // Returning false on DOWN means this view gets no MOVE events for the gesture. So
                // a MOVE here always follows a hit, and selected is valid.
                if (hit < 0) return false;
                selected = hit;
                selectedLayer = this;
                setEditing(true);
                break;
            case MotionEvent.ACTION_MOVE:
                places.get(selected).offset(event.getX() - lastX, event.getY() - lastY);
                break;
        }
        // Stored after every event, so each MOVE shifts the sticker by the step since the previous
        // event.
        lastX = event.getX();
        lastY = event.getY();
        refresh();
        return true;
    }
}
