/*
 * Runs the editor screen: a background picture under a canvas layout that, once its size is known,
 * gets a back sticker layer, a front sticker layer and a dots layer, and then the cut-out from
 * EraserActivity as a movable image. Each of the eight bottom tabs goes through openTab, which
 * shows at most one panel in shapePanel and hides every delete button; the tab then shows the
 * delete buttons that have something to delete. Many views and values are static fields that other
 * classes read through the class, and each onCreate overwrites them. Saving draws the canvas
 * layout into a PNG, asks the media scanner to index it and opens Creations.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations.Creations;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing.EraserActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor: the cut-out from EraserActivity on a background, with stickers in front of and behind
 * it, dots, texts and other pictures, saved as a PNG into the folder Creations lists.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity extends Activity implements BackgroundHalfGridAdapter.OnItemClickListener {

    /**
     * Holds the canvas. Its children end up ordered back stickers, added images, front stickers,
     * dots, and the touch and hierarchy listeners in onCreate depend on that order.
     */
    public static RelativeLayout imageAddLayout;
    /**
     * Both stay 0 until the first layout of imageAddLayout, and stickerWidth and addText scale
     * from canvasWidth.
     */
    public static int canvasWidth, canvasHeight;
    public static Dialog saveDialog;
    public static LinearLayout bottomBar, blurPanel, sizeOptions, brushPanel2;
    public static FrameLayout shapePanel;
    public static LinearLayout mainLayout2, mainLayout3, mainLayout4, mainLayout6, mainLayout7, mainLayout8, mainLayout10, mainLayout12;
    public static TextView bgSelectLabel, labelThirteen, artSelectLabel, imageSelectLabel, labelFifteen, labelSeventeen;
    public static StickerView frontStickerView, backStickerView;
    /**
     * The index of the chosen dots tile. It is kept even when the dots delete button turns
     * backgroundSelected off.
     */
    public static int backgroundIndex;
    public static boolean backgroundSelected;
    public static SeekBar sizeBar, dotsSizeSeekBar, dotsIntensitySeekBar;
    public static Button delClickImage, delClickPaint, delClickDots, delClickStickers, delClickText;
    public static RewardedVideoAd rewardedAd;

    /**
     * The request code onActivityResult checks to know that a sticker was picked.
     */
    static final int STICKER_REQUEST = 2;
    /**
     * openTab walks these, and each one's child at index 1 must be a TextView.
     */
    LinearLayout[] tabs;
    ImageView backgroundView;
    /**
     * The sharp decoded background. Each blur step is made from it again, so blurs never build on
     * each other.
     */
    Bitmap backgroundBitmap;
    GridView bgGrid, fileGrid;
    RecyclerView bgRecycler;
    LinearLayout huePanel;
    SeekBar blurBar, hueBar;
    CheckBox behindBox;
    ParticleView particleView;
    /**
     * Only the images made by addText, so the text delete removes texts and leaves other images
     * alone.
     */
    ArrayList<View> texts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // These statics may still hold a value from an earlier editor screen, so they are set back
        // to "no dots pattern".
        backgroundSelected = false;
        backgroundIndex = 0;

        imageAddLayout = findViewById(R.id.imageAddLayout);
        backgroundView = findViewById(R.id.backgroundView);
        bottomBar = findViewById(R.id.bottomBar);
        shapePanel = findViewById(R.id.shapePanel);
        blurPanel = findViewById(R.id.blurPanel);
        sizeOptions = findViewById(R.id.sizeOptions);
        huePanel = findViewById(R.id.huePanel);
        brushPanel2 = findViewById(R.id.brushPanel2);
        bgGrid = findViewById(R.id.bgGrid);
        bgRecycler = findViewById(R.id.bgRecycler);
        fileGrid = findViewById(R.id.fileGrid);
        blurBar = findViewById(R.id.blurBar);
        hueBar = findViewById(R.id.hueBar);
        sizeBar = findViewById(R.id.sizeBar);
        behindBox = findViewById(R.id.behindBox);
        dotsSizeSeekBar = findViewById(R.id.dotsSizeSeekBar);
        dotsIntensitySeekBar = findViewById(R.id.dotsIntensitySeekBar);
        mainLayout2 = findViewById(R.id.mainLayout2);
        mainLayout3 = findViewById(R.id.mainLayout3);
        mainLayout4 = findViewById(R.id.mainLayout4);
        mainLayout6 = findViewById(R.id.mainLayout6);
        mainLayout7 = findViewById(R.id.mainLayout7);
        mainLayout8 = findViewById(R.id.mainLayout8);
        mainLayout10 = findViewById(R.id.mainLayout10);
        mainLayout12 = findViewById(R.id.mainLayout12);
        tabs = new LinearLayout[]{mainLayout2, mainLayout3, mainLayout4, mainLayout6, mainLayout7, mainLayout8, mainLayout10, mainLayout12};
        bgSelectLabel = findViewById(R.id.bgSelectLabel);
        labelThirteen = findViewById(R.id.labelThirteen);
        artSelectLabel = findViewById(R.id.artSelectLabel);
        imageSelectLabel = findViewById(R.id.imageSelectLabel);
        labelFifteen = findViewById(R.id.labelFifteen);
        labelSeventeen = findViewById(R.id.labelSeventeen);
        delClickImage = findViewById(R.id.delClickImage);
        delClickPaint = findViewById(R.id.delClickPaint);
        delClickDots = findViewById(R.id.delClickDots);
        delClickStickers = findViewById(R.id.delClickStickers);
        delClickText = findViewById(R.id.delClickText);

        saveDialog = new AlertDialog.Builder(this).setMessage("Save this picture?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        savePicture();
                    }
                })
                .setNegativeButton("No", null).create();

        // backgroundView and blurBar must already be looked up here. The blur listener is not
        // attached yet, so the setProgress(0) inside does nothing more.
        showBackground(0);

        // The canvas is filled once its size is known: the sticker layers, the cut-out and the dots.
        imageAddLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the layers are built only once; each later layout pass would
                // otherwise stack another set of views.
                imageAddLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                canvasWidth = imageAddLayout.getWidth();
                canvasHeight = imageAddLayout.getHeight();
                // Added first, so it lies under everything added after it.
                backStickerView = new StickerView(MainActivity.this);
                imageAddLayout.addView(backStickerView, fill());
                frontStickerView = new StickerView(MainActivity.this);
                imageAddLayout.addView(frontStickerView, fill());
                particleView = new ParticleView(MainActivity.this, canvasWidth, canvasHeight);
                // Cleared before the view goes on screen, so no dots from an earlier session show.
                particleView.reset();
                imageAddLayout.addView(particleView, fill());
                particleView.setOnTouchListener(new View.OnTouchListener() {
                    View target;

                    // While the dots panel shows, the dots take the touch; otherwise it goes to the
                    // topmost view under them that takes it (stickers, images).
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false hands the event to the dots view's own touch handling.
                        if (brushPanel2.getVisibility() == View.VISIBLE) return false;
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            target = null;
                            // Tries the siblings below the dots from the top down. With children
                            // back, image, front, dots, it asks front, then image, then back, and
                            // the first one that accepts the down becomes the target.
                            for (int i = imageAddLayout.indexOfChild(v) - 1; i >= 0 && target == null; i--) {
                                if (imageAddLayout.getChildAt(i).dispatchTouchEvent(event)) target = imageAddLayout.getChildAt(i);
                            }
                        } else if (target != null) {
                            target.dispatchTouchEvent(event);
                        }
                        // Always true, so every later event of the gesture still comes through
                        // this listener.
                        return true;
                    }
                });
                // An image brought to the front (EditableImageView does so on touch) stays under the
                // front stickers and the dots.
                imageAddLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Only images trigger this, so adding the sticker and dots layers
                        // themselves does not reorder anything.
                        if (child instanceof EditableImageView) {
                            frontStickerView.bringToFront();
                            particleView.bringToFront();
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
                // Done here, not earlier, because fill and the canvas size are now known and the
                // hierarchy listener already places the image under the front stickers.
                addImage(EraserActivity.resultBitmap);
            }
        });

        // Background
        bgGrid.setAdapter(new ThumbnailAdapterHalf(this, BackgroundCatalog.backgroundIds, getResources()));
        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBackground(position);
            }
        });
        mainLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the recycler with ads mixed in when any native ad has loaded. Otherwise it
                // uses the plain grid.
                if (FrontActivity.loadedNativeAds.size() > 0) {
                    // As Stickers_grid: an ad in every tenth tile.
                    List<Object> items = new ArrayList<>();
                    List<Object> ids = new ArrayList<>();
                    for (int i = 0; i < BackgroundCatalog.backgroundIds.length; i++) {
                        items.add(i);
                        ids.add(i);
                    }
                    // The list grows as ads go in, and the loop reads its new size. With 25
                    // backgrounds, ads land at 0, 10 and 20, the backgrounds shift to the other
                    // places, and it stops at size 28. ids gets 0 at each ad place.
                    for (int i = 0; i < items.size(); i += 10) {
                        items.add(i, FrontActivity.loadedNativeAds.get(0));
                        ids.add(i, 0);
                    }
                    // Two columns.
                    bgRecycler.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
                    bgRecycler.setAdapter(new BackgroundHalfGridAdapter(MainActivity.this, items, ids, BackgroundCatalog.backgroundIds));
                    openTab(mainLayout2, bgRecycler);
                } else {
                    openTab(mainLayout2, bgGrid);
                }
            }
        });

        // Blur: the background scaled down and back up; 0 shows it sharp.
        blurBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 brings back the sharp bitmap with no scaling.
                if (progress == 0) {
                    backgroundView.setImageBitmap(backgroundBitmap);
                    return;
                }
                int w = backgroundBitmap.getWidth(), h = backgroundBitmap.getHeight();
                // For a 1000x800 background and progress 3, it shrinks to 250x200 with filtering
                // and then stretches back to 1000x800, which blurs it. The max(1, ...) keeps each
                // side at least 1 pixel when progress+1 is larger than the side.
                Bitmap small = Bitmap.createScaledBitmap(backgroundBitmap, Math.max(1, w / (progress + 1)), Math.max(1, h / (progress + 1)), true);
                backgroundView.setImageBitmap(Bitmap.createScaledBitmap(small, w, h, true));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mainLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(mainLayout3, blurPanel);
            }
        });

        // Stickers
        LinearLayout categoryStrip = findViewById(R.id.categoryStrip);
        for (int i = 0; i < BackgroundCatalog.categoryThumbIds.length; i++) {
            // A final copy for the listener to capture, since the loop variable changes.
            final int category = i;
            categoryStrip.addView(tile(BackgroundCatalog.categoryThumbIds[i], BackgroundCatalog.categoryNames[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category index goes as the "stick" extra. The chosen sticker comes back
                    // through onActivityResult.
                    startActivityForResult(new Intent(MainActivity.this, Stickers_grid.class).putExtra("stick", category), STICKER_REQUEST);
                }
            }));
        }
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the selected layer is resized, to the width stickerWidth computes from the
                // new progress.
                if (StickerView.selectedLayer != null) StickerView.selectedLayer.setStickerSize(stickerWidth());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mainLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openTab hid the delete buttons, so the sticker delete button is shown again only
                // if either layer has stickers.
                openTab(mainLayout4, sizeOptions);
                sizeBar.setVisibility(View.VISIBLE);
                delClickStickers.setVisibility(frontStickerView.stickers.isEmpty() && backStickerView.stickers.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        delClickStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both layers are cleared, whichever the stickers were added to.
                frontStickerView.clear();
                backStickerView.clear();
                delClickStickers.setVisibility(View.GONE);
            }
        });

        // Image
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (EditableImageView.currentImage != null) {
                    // The progress is shifted down by 180, so a progress of 180 passes 0 and lower
                    // values pass negative amounts.
                    EditableImageView.currentImage.setColorFilter(ColorFilters.createHueFilter(progress - 180));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mainLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(mainLayout6, huePanel);
                // The image delete button shows only while an image is selected.
                delClickImage.setVisibility(EditableImageView.currentImage == null ? View.GONE : View.VISIBLE);
            }
        });
        delClickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageAddLayout.removeView(EditableImageView.currentImage);
                // The selected image may be a text, so it also leaves texts and the text delete no
                // longer counts it.
                texts.remove(EditableImageView.currentImage);
                // Cleared so the hue bar and this button no longer act on the removed view.
                EditableImageView.currentImage = null;
                delClickImage.setVisibility(View.GONE);
            }
        });

        // Dots
        LinearLayout dotsStrip = findViewById(R.id.dotsStrip);
        for (int i = 0; i < BackgroundCatalog.mixedDotIds.length; i++) {
            final int index = i;
            dotsStrip.addView(tile(BackgroundCatalog.mixedDotIds[i], null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tile 0 means no dots pattern. Any other tile turns the pattern on and
                    // records which one.
                    backgroundSelected = index != 0;
                    backgroundIndex = index;
                    // Redrawn so the new pattern shows; onTouchReleased then updates the two dots
                    // delete buttons.
                    particleView.invalidate();
                    onTouchReleased();
                }
            }));
        }
        mainLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(mainLayout7, brushPanel2);
                // openTab just hid the dots delete buttons; this shows again those that have
                // something to delete.
                onTouchReleased();
            }
        });
        delClickPaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the drawn dots. The chosen pattern stays.
                particleView.reset();
                onTouchReleased();
            }
        });
        delClickDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the pattern off but keeps backgroundIndex.
                backgroundSelected = false;
                particleView.invalidate();
                onTouchReleased();
            }
        });

        // Text
        mainLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No panel: shapePanel is hidden and the text is asked for in a dialog instead.
                openTab(mainLayout8, null);
                delClickText.setVisibility(texts.isEmpty() ? View.GONE : View.VISIBLE);
                final EditText input = new EditText(MainActivity.this);
                input.setHint("Your text");
                CharSequence[] names = new CharSequence[BackgroundCatalog.textureIds.length];
                // Names run "Texture 1", "Texture 2" and so on, one per entry in textureIds.
                for (int i = 0; i < names.length; i++) names[i] = "Texture " + (i + 1);
                new AlertDialog.Builder(MainActivity.this).setTitle("Add text").setView(input)
                        .setAdapter(new RadioListAdapter(MainActivity.this, R.layout.radiobtn_list_item, names, BackgroundCatalog.textureIds, 0),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the picked texture's place in the list. The
                                        // text is read at that moment, and an empty text adds
                                        // nothing.
                                        addText(input.getText().toString(), which);
                                    }
                                })
                        .show();
            }
        });
        delClickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (View text : texts) imageAddLayout.removeView(text);
                // If the selected image was one of the texts, it is unselected so the hue bar and
                // image delete don't point at a removed view.
                if (texts.contains(EditableImageView.currentImage)) EditableImageView.currentImage = null;
                texts.clear();
                delClickText.setVisibility(View.GONE);
            }
        });

        // Add image: the saved pictures
        mainLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listFiles gives null when the folder does not exist or is not a folder, and the
                // next line turns that into an empty grid.
                File[] files = new File(Environment.getExternalStorageDirectory(), "/Wild Animal Photo Editor/").listFiles();
                fileGrid.setAdapter(new FileGridAdapter(MainActivity.this, files == null ? new File[0] : files, getResources().getDisplayMetrics()));
                openTab(mainLayout10, fileGrid);
            }
        });
        fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid item is the File itself, decoded at full size and added as a new
                // selected image.
                addImage(BitmapFactory.decodeFile(((File) parent.getItemAtPosition(position)).getAbsolutePath()));
            }
        });

        // Save
        mainLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.show();
            }
        });
    }

    /** Called by ParticleView when a dots stroke ends: shows the dots tab's delete buttons that have something to delete. */
    public static void onTouchReleased() {
        // The paint delete shows only while there are dots drawn, and the dots delete only while a
        // pattern is on.
        delClickPaint.setVisibility(ParticleView.particles.isEmpty() ? View.GONE : View.VISIBLE);
        delClickDots.setVisibility(backgroundSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies in chunks of up to 8192 bytes until read returns -1, and closes neither stream.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Called back by BackgroundHalfGridAdapter with a position, which goes straight to
        // showBackground.
        showBackground(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STICKER_REQUEST && resultCode == RESULT_OK) {
            // The picked index comes back as "frames_position" and indexes stickerResources, with
            // 0 when the extra is missing.
            Bitmap sticker = BitmapFactory.decodeResource(getResources(), Stickers_grid.stickerResources[data.getIntExtra("frames_position", 0)]);
            (behindBox.isChecked() ? backStickerView : frontStickerView).addSticker(sticker, stickerWidth());
            delClickStickers.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open panel; only a press with no panel open leaves the
        // screen.
        if (shapePanel.getVisibility() == View.VISIBLE) {
            openTab(null, null);
        } else {
            super.onBackPressed();
        }
    }

    /** Closes every panel and delete button, then marks tab as open and shows its panel (if any). */
    void openTab(LinearLayout tab, View panel) {
        // Every child of shapePanel is hidden first, so only the chosen panel shows.
        for (int i = 0; i < shapePanel.getChildCount(); i++) shapePanel.getChildAt(i).setVisibility(View.INVISIBLE);
        shapePanel.setVisibility(panel == null ? View.INVISIBLE : View.VISIBLE);
        if (panel != null) panel.setVisibility(View.VISIBLE);
        for (LinearLayout t : tabs) {
            // The open tab gets the btn_bg background and windowBackground text colour; all the
            // others get transbag and selctd.
            t.setBackgroundResource(t == tab ? R.drawable.btn_bg : R.drawable.transbag);
            ((TextView) t.getChildAt(1)).setTextColor(getResources().getColor(t == tab ? R.color.windowBackground : R.color.selctd));
        }
        // All five delete buttons are hidden, and each tab's click handler shows again those that
        // apply to it.
        delClickImage.setVisibility(View.GONE);
        delClickPaint.setVisibility(View.GONE);
        delClickDots.setVisibility(View.GONE);
        delClickStickers.setVisibility(View.GONE);
        delClickText.setVisibility(View.GONE);
    }

    void showBackground(int position) {
        // Decodes the full resource again on every pick and replaces the sharp copy the blur works
        // from.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), BackgroundCatalog.backgroundIds[position]);
        // Set here directly because setProgress(0) fires no change when the bar is already at 0.
        backgroundView.setImageBitmap(backgroundBitmap);
        blurBar.setProgress(0);
    }

    int stickerWidth() {
        // Multiplying before dividing keeps the integer result exact enough: progress 49 on a
        // 1080-pixel canvas gives 50*1080/100 = 540, and progress 0 gives 1% of the width.
        return (sizeBar.getProgress() + 1) * canvasWidth / 100;
    }

    /** Puts b on the canvas as a movable image, centred, and selects it. */
    EditableImageView addImage(Bitmap b) {
        EditableImageView image = new EditableImageView(this);
        // The image matrix only takes effect with the MATRIX scale type; other scale types would
        // fit the bitmap themselves.
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.setImageBitmap(b);
        image.setBitmap(b);
        image.setImageMatrix(image.matrix);
        // Adding it fires the hierarchy listener, which moves the front stickers and dots back
        // above it.
        imageAddLayout.addView(image, fill());
        // Selecting it makes the hue bar and the image delete button act on it.
        EditableImageView.currentImage = image;
        return image;
    }

    /** Draws text in fonts/f1.ttf filled with the texture (as SplashScreenActivity fills its titles) and adds it. */
    void addText(String text, int texture) {
        if (text.length() == 0) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f1.ttf"));
        // The text height follows the canvas: 1080 pixels wide gives a size of 180.
        paint.setTextSize(canvasWidth / 6f);
        // MIRROR tiling repeats the texture, flipped, wherever the text is larger than it.
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), BackgroundCatalog.textureIds[texture]),
                Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        // The bitmap is the measured width by the ascent-to-descent height, each rounded up plus
        // one pixel, so no glyph edge is cut.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 1,
                (int) Math.ceil(paint.descent() - paint.ascent()) + 1, Bitmap.Config.ARGB_8888);
        // The ascent is negative, so a baseline at -ascent puts the tallest glyph tops at y 0.
        new Canvas(bitmap).drawText(text, 0, -paint.ascent(), paint);
        texts.add(addImage(bitmap));
    }

    /** Sticker frames off, the canvas drawn into a PNG in the saved pictures' folder, media scan, Creations. */
    void savePicture() {
        frontStickerView.setEditing(false);
        frontStickerView.refresh();
        backStickerView.setEditing(false);
        backStickerView.refresh();
        // The bitmap has the canvas size, and only imageAddLayout and its children are drawn into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        imageAddLayout.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), "/Wild Animal Photo Editor/");
        // If the folder can't be made, the FileOutputStream below throws and the save stops in the
        // catch.
        folder.mkdirs();
        // The millisecond time in the name keeps saves made at different moments from overwriting
        // each other.
        File file = new File(folder, "Photo_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write skips both the media scan and the Creations screen.
            return;
        }
        // Asks the media scanner to index the new file so galleries can list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        startActivity(new Intent(this, Creations.class));
    }

    RelativeLayout.LayoutParams fill() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /** A strip tile: the image (and label, if any) that calls listener when tapped. */
    View tile(int resId, String label, View.OnClickListener listener) {
        LinearLayout tile = new LinearLayout(this);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setPadding(6, 6, 6, 6);
        ImageView image = new ImageView(this);
        // 48dp in pixels, e.g. 96 at density 2.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        tile.addView(image, new LinearLayout.LayoutParams(size, size));
        // Glide loads the resource into the tile asynchronously.
        Glide.with(this).load(resId).into(image);
        // The dots tiles pass no label and show only the image.
        if (label != null) {
            TextView text = new TextView(this);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            tile.addView(text);
        }
        tile.setOnClickListener(listener);
        return tile;
    }
}
