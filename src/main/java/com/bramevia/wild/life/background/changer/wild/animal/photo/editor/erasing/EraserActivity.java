/*
 * Runs the background-erasing screen. It takes the cropped bitmap from ImageActivity's static
 * field and waits until the parent layout has been measured. A worker thread then scales the image
 * and centres it on a transparent bitmap the size of the canvas. On success, initEraseView builds
 * an EraseView, a red-tinted overlay for restore mode and a ShaderView, and the tool buttons
 * switch EraseView between modes 0 (zoom), 1 (erase), 2 (auto), 3 (lasso) and 4 (restore). Undo
 * and redo are posted back to the UI thread, and finishing stores the final bitmap in a public
 * static field before MainActivity opens.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.ImageCroper.ImageActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.KprogressHUD.ProgressHud;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.LaunchPage;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.MainActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;

/**
 * A single onClick switch handles the tool, history, panel and done buttons registered in
 * bindViews. Many results and settings are public static fields, so their values outlive this
 * instance and stay readable by other classes in the same process.
 */
public class EraserActivity extends Activity implements View.OnClickListener{

	private ImageButton helpButton;
	private TextView redoText;
	private CheckBox checkBox;
	private TextView undoText;
	private TextView radiusText;
	private ImageButton redoButton;
	private ImageButton undoButton;
	private ImageButton brushButton;
	private ImageButton zoomButton;
	private ImageButton resetButton;
	private ImageButton autoButton;
	private ImageButton eraseButton;
	private ImageButton restoreButton;
	private Button lassoButton;
	private LinearLayout doneLay, lassoRel, autoRel, eraseRel, restoreRel, lassoCutLay;
	private ImageButton backButton;
	private TextView  descText;
	private RelativeLayout undoLay, redoLay, mainRel, radiusLay, offsetLay, seekContainer, upBtnsRel, downBtnsRel, downRel,  insideCutLay,outsideCutLay;
	private TableRow thresholdLay, undoRedoRow;
	private LinearLayout offsetSeekLay;
	private ImageView backgroundView;
	private ImageButton upButton;
	/**
	 * Set in onCreate to the screen height minus 120dp. Together with maxWidth it bounds the
	 * resize in loadImage and buildOverlay.
	 */
	private int maxHeight;
	/**
	 * Set in onCreate to the full screen width in pixels.
	 */
	private int maxWidth;
	/**
	 * Starts as the cropped image. loadImage replaces it with the centred, canvas-sized copy, and
	 * initEraseView recycles it at its end, so its pixels must not be read after that.
	 */
	private Bitmap sourceBitmap = null;
	private EraseView eraseView;
	private ImageView originalView;
	private ShaderView shaderView;
	private SeekBar brushSeekBar, eraseOffsetSeek, autoOffsetSeek, lassoOffsetSeek, radiusSeekBar, thresholdSeekBar;
	private Animation slideDownAnim, slideUpAnim;

	private ProgressHud progressHud;
	public static RelativeLayout header;
	/**
	 * Mutable copy of the resized image taken before centering. buildOverlay uses its size to
	 * compute the same centring offsets that loadImage used.
	 */
	public static Bitmap imageCopy;
	/**
	 * Loaded from the tbg drawable just before loadImage runs.
	 */
	public static Bitmap background = null;
	/**
	 * Filled from EraseView.getFinalBitmap when Done's animation ends. It stays null if the view
	 * returned nothing.
	 */
	public static Bitmap resultBitmap;
	public static boolean saved = false;
	public static boolean checked = false;
	public static int imageWidth;
	/**
	 * Updated only by BrushSizeListener, which raises any progress below 10 to 5.
	 */
	public static int brushSize = 10;
	/**
	 * onCreate sets this to 2 on every launch.
	 */
	public static int stage = 1;
	/**
	 * Built in buildOverlay from the centred, untinted image, tiled with REPEAT on both axes.
	 */
	public static BitmapShader shader;
	public static int imageHeight;
	/**
	 * Set to 1 only when zoom is selected; every other tool in selectTool sets it to 0.
	 */
	public static int toolMode = 0;
	public static LinearLayout zoomRel;
	public static RelativeLayout autoHint, eraseHint;
	/**
	 * These three arrays are parallel. selectTool loops over modeLayers and uses the same index
	 * into modeLabels, so all five slots must be filled and every label must be a TextView.
	 */
	private View[] modeLayers = new View[5];
	private View[] modeHints = new View[5];
	private View[] modeLabels = new View[5];
	private TextView headerText;
	/**
	 * Set to 1 by the hint close buttons. Because they are static, a closed hint stays hidden for
	 * later instances in the same process.
	 */
	public static int autoHintClosed = 0, eraseHintClosed = 0;
	public Uri imageUri;
	/**
	 * The measured size of main_rel_parent. Both stay 0 until the global layout callback runs, and
	 * Bitmap.createBitmap rejects a zero width or height, so loadImage must only run after that
	 * callback.
	 */
	int canvasWidth, canvasHeight;
	RelativeLayout mainParent;

	SharedPreferences preferences;
	/**
	 * Stores the three hint-dialog flags. prefs uses the separate "MyPrefs" file, and the checkbox
	 * state goes to the default shared preferences.
	 */
	public final String preferenceName = "MyPreference";
	SharedPreferences prefs ;
	/**
	 * Written by the import worker thread and read in the progress dialog's dismiss listener to
	 * choose between the error path and initEraseView.
	 */
	private boolean importFailed = false;

	/**
	 * Must run after setContentView. It looks up the controls, points most of them at this
	 * activity's onClick, and installs the seek bar listeners.
	 */
	private void bindViews() {
		offsetLay = findViewById(R.id.offset_seekbar_lay);
		seekContainer = findViewById(R.id.rel_seek_container);
		autoRel = findViewById(R.id.auto_btn_rel);
		eraseRel = findViewById(R.id.erase_btn_rel);
		restoreRel = findViewById(R.id.restore_btn_rel);
		lassoRel = findViewById(R.id.lasso_btn_rel);
		zoomRel = findViewById(R.id.zoom_btn_rel);
		headerText = findViewById(R.id.headertext);
		descText = findViewById(R.id.txt_desc);
		mainRel = findViewById(R.id.main_rel);
		thresholdLay = findViewById(R.id.lay_threshold_seek);
		undoRedoRow = findViewById(R.id.erse_und_red);
		offsetSeekLay = findViewById(R.id.lay_offset_seek);
		lassoCutLay = findViewById(R.id.lay_lasso_cut);
		insideCutLay = findViewById(R.id.inside_cut_lay);
		outsideCutLay = findViewById(R.id.outside_cut_lay);
		undoButton = findViewById(R.id.btn_undo);
		redoButton = findViewById(R.id.btn_redo);
		resetButton = findViewById(R.id.btn_reset);
		undoLay = findViewById(R.id.lay_undo);
		redoLay = findViewById(R.id.lay_redo);
		radiusLay = findViewById(R.id.radius_lay);
		upButton = findViewById(R.id.btn_up);
		upBtnsRel = findViewById(R.id.rel_up_btns);
		downBtnsRel = findViewById(R.id.rel_down_btns);
		downRel = findViewById(R.id.rel_down);
		autoButton = findViewById(R.id.auto_btn);
		eraseButton = findViewById(R.id.erase_btn);
		restoreButton = findViewById(R.id.restore_btn);
		lassoButton = findViewById(R.id.lasso_btn);
		zoomButton = findViewById(R.id.zoom_btn);
		backButton = findViewById(R.id.btn_back);
		doneLay = findViewById(R.id.btn_done);
		brushButton = findViewById(R.id.btn_brush);
		backgroundView = findViewById(R.id.tbg_img);
		undoText = findViewById(R.id.txt_undo);
		redoText = findViewById(R.id.txt_redo);
		upButton.setOnClickListener(this);
		downRel.setOnClickListener(this);
		backButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);


		redoLay.setOnClickListener(this);
		undoLay.setOnClickListener(this);

		// Undo and redo start disabled because there is no history yet. EraseView's undo/redo
		// callbacks later toggle the buttons through updateHistoryButton.
		undoButton.setEnabled(false);


		redoButton.setEnabled(false);

		redoLay.setEnabled(false);

		undoLay.setEnabled(false);

		doneLay.setOnClickListener(this);
		eraseButton.setOnClickListener(this);
		eraseRel.setOnClickListener(this);
		zoomRel.setOnClickListener(this);
		restoreRel.setOnClickListener(this);
		autoButton.setOnClickListener(this);
		autoRel.setOnClickListener(this);
		lassoButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		insideCutLay.setOnClickListener(this);
		outsideCutLay.setOnClickListener(this);

		modeLayers[0] = findViewById(R.id.auto_btn_lay);
		modeLayers[1] = findViewById(R.id.erase_btn_lay);
		modeLayers[2] = findViewById(R.id.restore_btn_lay);
		modeLayers[3] = findViewById(R.id.lasso_btn_lay);
		modeLayers[4] = findViewById(R.id.zoom_btn_lay);

		modeLabels[0] = findViewById(R.id.auto_btn_txt);
		modeLabels[1] = findViewById(R.id.erase_btn_txt);
		modeLabels[2] = findViewById(R.id.restore_btn_txt);
		modeLabels[3] = findViewById(R.id.zoom_btn_txt);
		modeLabels[4] =findViewById(R.id.zoom_btn_txt);


		modeHints[0] = findViewById(R.id.auto_btn_lay1);
		modeHints[1] = findViewById(R.id.erase_btn_lay1);
		modeHints[2] = findViewById(R.id.restore_btn_lay1);
		modeHints[3] = findViewById(R.id.lasso_btn_lay1);
		modeHints[4] = findViewById(R.id.zoom_btn_lay1);

		eraseOffsetSeek = findViewById(R.id.offset_seekbar);

		autoOffsetSeek = findViewById(R.id.offset_seekbar1);
		// 150 is the midpoint that the shared listener below maps to an offset of 0.
		autoOffsetSeek.setProgress(150);
		lassoOffsetSeek = findViewById(R.id.offset_seekbar2);

		// One listener serves all three offset bars. It centres the progress on 150, so progress
		// 150 gives offset 0, 100 gives -50 and 200 gives +50.
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// The seek bars exist before any image is loaded, and EraseView is only created in
				// initEraseView, so a move before then must be ignored.
				if(eraseView != null) {
					eraseView.setOffset(progress - 150);
					eraseView.invalidate();
				}
			}

		};
		eraseOffsetSeek.setOnSeekBarChangeListener(listener);
		autoOffsetSeek.setOnSeekBarChangeListener(listener);
		lassoOffsetSeek.setOnSeekBarChangeListener(listener);

		radiusSeekBar = findViewById(R.id.radius_seekbar);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if(eraseView != null) {
					// The radius is the progress plus 2, so progress 0 gives 2 and 25 gives 27.
					// initEraseView calls setRadius(25) right after setProgress(25), so that
					// explicit value wins over the listener's.
					eraseView.setRadius(progress+2);
					eraseView.invalidate();
				}
			}

		});

		thresholdSeekBar = findViewById(R.id.threshold_seekbar);
		thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The threshold is applied only when a drag ends, as progress plus 10. The
				// setProgress(15) in initEraseView does not reach this method, so EraseView keeps
				// its own threshold until the first drag.
				if(eraseView != null) {
					eraseView.setThreshold(seekBar.getProgress()+10);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}

		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reset itself runs on the UI thread. The half-second sleep only holds the
				// worker thread and does not delay the reset.
				Thread thread=new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									eraseView.reset();
								}
							});
							Thread.sleep(500);
						}catch (Exception e){e.printStackTrace();}
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * Only stores the URI; the pixels come from sourceBitmap. A non-cancelable progress dialog
	 * blocks input while the worker prepares the bitmap, and dismissing that dialog triggers the
	 * listener that finishes the import on the UI thread.
	 */
	private void loadImage(Uri uri)
	{
		imageUri=uri;
		importFailed = false;
		final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
		dialog.setCancelable(false);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reading the size here fails the import when no source bitmap was handed over
					new StringBuilder().append(sourceBitmap.getWidth()).append(" ").append(maxWidth).append(" Resizing Image ");
					// Resizes when either side is too large, or when both sides are smaller than
					// the limits. With limits of 1080x1800: 2000x1000 is resized, 800x1200 is
					// resized, and 1080x1000 is kept because its width equals the limit rather
					// than being less.
					if(sourceBitmap.getWidth() > maxWidth || sourceBitmap.getHeight() > maxHeight || (sourceBitmap.getWidth() < maxWidth && sourceBitmap.getHeight() < maxHeight))
						sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, maxWidth, maxHeight);
					// A null result from the resize is treated as an import failure and skips the
					// centring step.
					if (sourceBitmap == null) {
						importFailed = true;
					} else {
						if(sourceBitmap != null){
							// This copy is taken before centering, so it holds only the image at
							// its resized size with no transparent margins.
							imageCopy=sourceBitmap.copy(sourceBitmap.getConfig(),true);
							imageWidth=sourceBitmap.getWidth();
							imageHeight=sourceBitmap.getHeight();

							// The image is centred horizontally within canvasWidth and vertically
							// within mainParent's height. For example, a 1080x900 image on a
							// 1080x1600 canvas lands at left 0, top 350.
							Bitmap dest = Bitmap.createBitmap(canvasWidth, canvasHeight, sourceBitmap.getConfig());
							Canvas canvas = new Canvas(dest);
							canvas.drawColor(Color.TRANSPARENT);
							canvas.drawBitmap(sourceBitmap, (canvasWidth - sourceBitmap.getWidth())/2, (mainParent.getHeight() - sourceBitmap.getHeight())/2, null);
							sourceBitmap = dest;
						}


					}
					Thread.sleep(100);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					importFailed = true;
					dialog.dismiss();
				}
				catch (Exception e) {
					e.printStackTrace();
					importFailed = true;
					dialog.dismiss();
				}

				// Dismissing the dialog fires the listener below, which then runs either the
				// success or the failure path.
				dialog.dismiss();
			}

		});
		t.start();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				// On failure it shows a toast, closes this screen and opens LaunchPage with
				// NO_HISTORY, so that launch page is not kept in the back stack.
				if(importFailed){
						Toast.makeText(EraserActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
						EraserActivity.this.finish();
						Intent intent=new Intent(getApplicationContext(),LaunchPage.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
				}
				else initEraseView();
			}
		});
	}

	/**
	 * Slides the upper button panel in or out. The early returns stop a repeated request from
	 * replaying the animation. The listener is set again on each call because both Animation
	 * objects are shared between calls.
	 */
	private void setUpButtonsVisible(boolean isVisible) {
		if(isVisible) {
			if(upBtnsRel.getVisibility() == View.VISIBLE) {
				return;
			}
			// Showing makes the upper panel visible at once and hides the lower panel only when
			// the slide finishes.
			upBtnsRel.setVisibility(View.VISIBLE);
			slideUpAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					downBtnsRel.setVisibility(View.INVISIBLE);
				}
			});
			upBtnsRel.startAnimation(slideUpAnim);
		} else {
			if(upBtnsRel.getVisibility() != View.VISIBLE) {
				return;
			}
			// Hiding restores the lower panel as the slide starts and removes the upper panel
			// (GONE) when it ends.
			slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					downBtnsRel.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					upBtnsRel.setVisibility(View.GONE);
				}
			});
			upBtnsRel.startAnimation(slideDownAnim);
		}
	}

	ImageView eraseHintClose;
	ImageView autoHintClose;

	/**
	 * Shows the animated erase hint unless "show_dialog1" is false. The default is true, so it
	 * appears on first use.
	 */
	private void showEraseHintDialog(){

			preferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
			if(preferences.getBoolean("show_dialog1",true)) {
				final Dialog dialog = new Dialog(EraserActivity.this);
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_dialog_gif);
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// The cast below requires this view's background to be an animation-list drawable;
				// any other drawable type throws ClassCastException.
				ImageView imageView = dialog.findViewById(R.id.zommgifim2);
				// Get the background, which has been compiled to an AnimationDrawable object.
				AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
				// Start the animation (looped playback by default).
				frameAnimation.start();
				final CheckBox checkBox = dialog.findViewById(R.id.checkds);

				View yesBtn = dialog.findViewById(R.id.ok);
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ticking the box stores false, which stops this hint from showing again.
						// Leaving it unticked stores true, so the hint reappears next time.
						if (checkBox.isChecked()) {
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("show_dialog1", false);
							editor.commit();
						} else {
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("show_dialog1", true);
							editor.commit();
						}

						dialog.dismiss();
					}
				});
				dialog.show();
			}
			// Commits an editor with no pending changes, so nothing new is written.
			preferences.edit().commit();

	}

	/**
	 * Same flow as the erase hint, but with the auto layout and the "auto_giffimage" key.
	 */
	private void showAutoHintDialog(){
		preferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
		if(preferences.getBoolean("auto_giffimage",true)) {
			final Dialog dialog = new Dialog(EraserActivity.this);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog_gif_auto);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			ImageView imageView = dialog.findViewById(R.id.zommgifim2);
			// Get the background, which has been compiled to an AnimationDrawable object.
			AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
			// Start the animation (looped playback by default).
			frameAnimation.start();
			final CheckBox checkBox = dialog.findViewById(R.id.checkds);

			View yesBtn = dialog.findViewById(R.id.ok);
			yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("auto_giffimage", false);
						editor.commit();
					} else {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("auto_giffimage", true);
						editor.commit();
					}

					dialog.dismiss();
				}
			});

			dialog.show();
		}
		preferences.edit().commit();

	}

	/**
	 * Same flow again, with the zoom layout and the "zoom_dialog" key.
	 */
	private void showZoomHintDialog(){
		preferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
		if(preferences.getBoolean("zoom_dialog",true)) {
			final Dialog dialog = new Dialog(EraserActivity.this);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog_gif_zoom);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			ImageView imageView = dialog.findViewById(R.id.zommgifim2);
			// Get the background, which has been compiled to an AnimationDrawable object.
			AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
			// Start the animation (looped playback by default).
			frameAnimation.start();
			final CheckBox checkBox = dialog.findViewById(R.id.checkds);

			View yesBtn = dialog.findViewById(R.id.ok);
			yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("zoom_dialog", false);
						editor.commit();
					} else {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("zoom_dialog", true);
						editor.commit();
					}

					dialog.dismiss();
				}
			});

			dialog.show();
		}
		preferences.edit().commit();

	}


	/**
	 * Runs on the UI thread from the dismiss listener, once sourceBitmap holds the centred canvas
	 * bitmap. The order matters: buildOverlay reads sourceBitmap's config, and sourceBitmap is
	 * recycled only near the end.
	 */
	private void initEraseView() {
		eraseView = new EraseView(this);
		eraseView.setBackgroundColor(Color.TRANSPARENT);

		originalView = new ImageView(this);
		eraseView.setImageBitmap(sourceBitmap);
		originalView.setImageBitmap(buildOverlay(sourceBitmap));

		// Starts in mode 2 so that it matches the auto tool highlighted by the next call.
		eraseView.setMODE(2);

		// selectTool reads both originalView and eraseView, so it can only be called after both
		// exist.
		selectTool(R.id.auto_btn_lay);
		eraseView.setTouchEnabled(true);
		mainRel.setOnTouchListener(null);
		eraseOffsetSeek.setProgress(150);
		radiusSeekBar.setProgress(25);
		thresholdSeekBar.setProgress(15);
		eraseView.setRadius(25);
		eraseView.setOffset(0);

		// A full-size ShaderView is added to the parent layout and handed to EraseView.
		RelativeLayout layout = findViewById(R.id.main_rel_parent);
		shaderView = new ShaderView(this);
		shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		layout.addView(shaderView);
		eraseView.setShaderView(shaderView);

		// Clears any scale or translation left on mainRel by the zoom listener.
		mainRel.setScaleX(1);
		mainRel.setScaleY(1);
		mainRel.setTranslationX(0);
		mainRel.setTranslationY(0);
		// The overlay is added first so that eraseView is drawn above it.
		mainRel.removeAllViews();
		mainRel.addView(originalView);
		mainRel.addView(eraseView);
		eraseView.invalidate();
		// The overlay stays hidden until selectTool picks restore.
		originalView.setVisibility(View.GONE);

		// EraseView reports whether undo or redo is available and a step count. Each side switches
		// between its active and inactive icons.
		eraseView.setUndoRedoListener(new EraseView.UndoRedoListener() {
			@Override
			public void onUndoChanged(final boolean enabled, final int step) {
				if(enabled) {
					updateHistoryButton(undoText, step, undoButton, R.drawable.ic_undo, enabled);
				} else {
					updateHistoryButton(undoText, step, undoButton, R.drawable.ic_undo_1, enabled);
				}
			}

			@Override
			public void onRedoChanged(final boolean enabled, final int step) {
				if(enabled) {
					updateHistoryButton(redoText, step, redoButton, R.drawable.ic_redo, enabled);
				} else {
					updateHistoryButton(redoText, step, redoButton, R.drawable.ic_redo_1, enabled);
				}
			}

		});
		// After this call sourceBitmap can no longer be drawn. Everything that needs it has
		// already run above.
		sourceBitmap.recycle();

		// Action code 0 or 1 at start shows the seek container, and code 5 at end hides the offset
		// layout. Both are wrapped in runOnUiThread, so the view changes run on the UI thread
		// whichever thread calls them.
		eraseView.setActionListener(new EraseView.ActionListener() {
			@Override
			public void onActionEnd(final int action) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(action == 5) {
							offsetLay.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onActionStart(final int action) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(action == 0) {
							seekContainer.setVisibility(View.VISIBLE);
						}
						if(action == 1) {
							seekContainer.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	/**
	 * src only supplies the bitmap config. The returned overlay is imageCopy centred on a
	 * canvas-sized bitmap with a translucent red rectangle over the image area. The same drawing
	 * without the tint becomes the static shader, and both are resized to maxWidth by maxHeight.
	 */
	public Bitmap buildOverlay(Bitmap src) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.red1));
		// An alpha of 80 out of 255 is roughly 31 percent opacity, so the image still shows
		// through the tint.
		paint.setAlpha(80);

		Bitmap dest = Bitmap.createBitmap(canvasWidth, canvasHeight, src.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(imageCopy, (canvasWidth - imageCopy.getWidth())/2, (mainParent.getHeight() - imageCopy.getHeight())/2, null);
		// The rectangle mirrors the centring offsets. For a 900x1200 image on a 1080x1600 parent
		// it spans left 90, top 200, right 990, bottom 1400.
		canvas.drawRect((canvasWidth - imageCopy.getWidth())/2, (mainParent.getHeight() - imageCopy.getHeight())/2, mainParent.getWidth() - (canvasWidth - imageCopy.getWidth())/2, mainParent.getHeight() - (mainParent.getHeight() - imageCopy.getHeight())/2, paint);

		Bitmap dest1 = Bitmap.createBitmap(canvasWidth, canvasHeight, sourceBitmap.getConfig());
		Canvas canvas1 = new Canvas(dest1);
		canvas1.drawColor(Color.TRANSPARENT);
		canvas1.drawBitmap(imageCopy, (canvasWidth - imageCopy.getWidth())/2, (mainParent.getHeight() - imageCopy.getHeight())/2, null);

		shader = new BitmapShader(ImageUtils.resizeBitmap(dest1, maxWidth, maxHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return ImageUtils.resizeBitmap(dest, maxWidth, maxHeight);
	}

	/**
	 * Highlights the chosen tool and greys the other four, then shows the controls, header text
	 * and hints for that tool. Only one of the per-tool blocks matches a given id.
	 */
	public void selectTool(int resId) {
		for(int i = 0; i < modeLayers.length; i++) {
			if(modeLayers[i].getId() == resId) {
				modeLayers[i].setBackgroundResource(R.drawable.btn_bg);
				((TextView) modeLabels[i]).setTextColor(getResources().getColor(R.color.windowBackground));
			} else {
				modeLayers[i].setBackgroundResource(R.drawable.transbg1);
				((TextView) modeLabels[i]).setTextColor(getResources().getColor(R.color.selctd));
			}
		}

		if(resId ==  R.id.erase_btn_lay) {
			showEraseHintDialog();
			radiusLay.setVisibility(View.VISIBLE);
			radiusText.setText("Brush Size");
			toolMode = 0;
			offsetSeekLay.setVisibility(View.VISIBLE);
			undoRedoRow.setVisibility(View.VISIBLE);
			thresholdLay.setVisibility(View.GONE);
			lassoCutLay.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.erase));
			autoHint.setVisibility(View.INVISIBLE);
			// Once the user has closed the erase hint, it stays hidden for every later selection.
			if (eraseHintClosed==1){
				eraseHint.setVisibility(View.INVISIBLE);
			}
			else {
				eraseHint.setVisibility(View.VISIBLE);
			}

		}

		if(resId ==  R.id.auto_btn_lay) {
			showAutoHintDialog();
			headerText.setVisibility(View.VISIBLE);

			headerText.setTypeface(Typeface.DEFAULT_BOLD);
			radiusLay.setVisibility(View.GONE);
			autoOffsetSeek.setProgress(150);
			toolMode = 0;
			offsetSeekLay.setVisibility(View.VISIBLE);
			undoRedoRow.setVisibility(View.GONE);
			thresholdLay.setVisibility(View.VISIBLE);
			lassoCutLay.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.auto1));
			eraseHint.setVisibility(View.INVISIBLE);
			if (autoHintClosed==1){
				autoHint.setVisibility(View.INVISIBLE);
			}else {
				autoHint.setVisibility(View.VISIBLE);
			}
		}

		if(resId ==  R.id.lasso_btn_lay) {
			headerText.setVisibility(View.GONE);
			radiusLay.setVisibility(View.VISIBLE);
			toolMode = 0;
			// Syncs the lasso offset bar with the current offset by adding the 150 midpoint back.
			lassoOffsetSeek.setProgress(eraseView.getOffset() + 150);
			offsetSeekLay.setVisibility(View.VISIBLE);
			thresholdLay.setVisibility(View.GONE);
			lassoCutLay.setVisibility(View.VISIBLE);
			headerText.setText(getResources().getString(R.string.lasso));
			autoHint.setVisibility(View.INVISIBLE);
			eraseHint.setVisibility(View.INVISIBLE);

		}

		if(resId ==  R.id.restore_btn_lay) {
			radiusLay.setVisibility(View.VISIBLE);
			radiusText.setText("Brush Size");
			toolMode = 0;
			offsetSeekLay.setVisibility(View.VISIBLE);
			thresholdLay.setVisibility(View.GONE);
			undoRedoRow.setVisibility(View.VISIBLE);
			lassoCutLay.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.restore));
			autoHint.setVisibility(View.INVISIBLE);
			eraseHint.setVisibility(View.INVISIBLE);
		}


		if(resId ==  R.id.zoom_btn_lay) {
			showZoomHintDialog();
			// Zoom is the only tool that sets toolMode to 1, and it also clears EraseView.checked.
			toolMode = 1;
			EraseView.checked=false;
			headerText.setVisibility(View.VISIBLE);
			radiusLay.setVisibility(View.GONE);
			offsetSeekLay.setVisibility(View.VISIBLE);
			thresholdLay.setVisibility(View.GONE);
			lassoCutLay.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.zoom));
			autoHint.setVisibility(View.INVISIBLE);
			eraseHint.setVisibility(View.INVISIBLE);
			undoRedoRow.setVisibility(View.VISIBLE);
		}


		// The red overlay is visible only while restore is active.
		if(resId == R.id.restore_btn_lay) {
			originalView.setVisibility(View.VISIBLE);
		} else {
			originalView.setVisibility(View.GONE);
		}

		// When any tool other than zoom is chosen, the scale that zoom may have left on mainRel is
		// passed to EraseView.
		if(resId != R.id.zoom_btn_lay)
			eraseView.updateScale(mainRel.getScaleX());

	}

	/**
	 * Posts to the UI thread, so EraseView callbacks may call it from any thread. It sets the
	 * icon, the enabled state and the step count shown next to the button.
	 */
	public void updateHistoryButton(final TextView text, final int step, final ImageView button, final int resId, final boolean enabled) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				button.setBackgroundResource(resId);
				button.setEnabled(enabled);
				text.setText(String.valueOf(step));
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen started with request code 224 that returns OK passes OK up to this
		// screen's caller and closes this screen.
		if (resultCode == RESULT_OK && requestCode == 224) {
			setResult(RESULT_OK);
			finish();
		}
	}


	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	@Override
	public void onClick(View v) {
		// Until initEraseView has run, every button except back only shows a warning, because the
		// handlers below dereference eraseView.
		if(eraseView == null && v.getId() != R.id.btn_back) {
			Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
			return;
		}
		switch(v.getId()) {
			case R.id.btn_back:
			case R.id.txt_back:
				onBackPressed();
				break;
			case R.id.btn_brush:
				if(eraseView == null) return;
				if(eraseView.isBrushEnabled()) {
					eraseView.setBrushEnabled(false);
					eraseView.invalidate();
				} else {
					eraseView.setBrushEnabled(true);
					eraseView.invalidate();
				}
				break;
			case R.id.btn_redo:
				// The undo is done on the UI thread while a worker thread holds the spinner for
				// about half a second before dismissing it.
				progressHud = ProgressHud.create(EraserActivity.this).setStyle(ProgressHud.Style.SPIN_DETERMINATE).setLabel("Redoing Image").setDimAmount(0.5f);
				progressHud.show();

				Thread redo = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									eraseView.redo();
								}
							});
							Thread.sleep(500);
						}catch (Exception e){e.printStackTrace();}
						progressHud.dismiss();
					}
				});

				redo.start();



				break;
			case R.id.btn_undo:

				progressHud = ProgressHud.create(EraserActivity.this).setStyle(ProgressHud.Style.SPIN_DETERMINATE).setLabel("Undoing Image").setDimAmount(0.5f);
				progressHud.show();

				Thread undo = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									eraseView.undo();
								}
							});
							Thread.sleep(500);
						}catch (Exception e){e.printStackTrace();}
						progressHud.dismiss();
					}
				});

				undo.start();

				break;
			case R.id.btn_done:
			case R.id.txt_done:
				// The spinner appears when the Done button's animation starts. When that animation
				// ends, the final bitmap is taken: if it is non-null MainActivity opens, otherwise
				// this screen closes. saved is set in both cases.
				progressHud = ProgressHud.create(EraserActivity.this).setStyle(ProgressHud.Style.SPIN_DETERMINATE).setLabel("Saving Image").setDimAmount(0.5f);
				Animation anim=
						AnimationUtils.loadAnimation(this, R.anim.button_anim);
				doneLay.startAnimation(anim);

				anim.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

						progressHud.show();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation){
						saved=true;

						resultBitmap = eraseView.getFinalBitmap();
						if (resultBitmap != null) {
							try {
								startActivity(new Intent(EraserActivity.this, MainActivity.class));
								overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
								progressHud.dismiss();

							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}else {
							finish();
						}
					}
				});

				break;
			// The three ids select the same tool. Only the lay1 variant leaves the upper button
			// panel as it is.
			case R.id.erase_btn_rel:
			case R.id.erase_btn:
			case R.id.erase_btn_lay1:

				selectTool(R.id.erase_btn_lay);
				eraseView.setTouchEnabled(true);
				mainRel.setOnTouchListener(null);
				eraseView.setMODE(1);
				eraseView.invalidate();
				if(v.getId() != R.id.erase_btn_lay1) setUpButtonsVisible(false);

				break;
			case R.id.lasso_btn_rel:
			case R.id.lasso_btn:
			case R.id.lasso_btn_lay1:
				// Lasso shows the offset layout, and an action end with code 5 hides it again.
				offsetLay.setVisibility(View.VISIBLE);
				selectTool(R.id.lasso_btn_lay);
				eraseView.setTouchEnabled(true);
				mainRel.setOnTouchListener(null);
				eraseView.setMODE(3);
				eraseView.invalidate();
				if(v.getId() != R.id.lasso_btn_lay1) setUpButtonsVisible(false);

				break;
			case R.id.auto_btn_rel:
			case R.id.auto_btn:
			case R.id.auto_btn_lay1:

				selectTool(R.id.auto_btn_lay);
				eraseView.setTouchEnabled(true);
				mainRel.setOnTouchListener(null);
				eraseView.setMODE(2);
				eraseView.invalidate();
				if(v.getId() != R.id.auto_btn_lay1) setUpButtonsVisible(false);
				break;
			case R.id.zoom_btn_rel:
			case R.id.zoom_btn:
			case R.id.zoom_btn_lay1:
				// Zoom turns off EraseView's touch handling and gives mainRel a new
				// ZoomTouchListener. Every other tool removes that listener by setting it to null.
				eraseView.setTouchEnabled(false);
				ZoomTouchListener zoomListener = new ZoomTouchListener();
				mainRel.setOnTouchListener(zoomListener);

				selectTool(R.id.zoom_btn_lay);
				eraseView.setMODE(0);
				eraseView.invalidate();

				if(v.getId() != R.id.zoom_btn_lay1) setUpButtonsVisible(false);
				break;
			case R.id.restore_btn_rel:
			case R.id.restore_btn:
			case R.id.restore_btn_lay1:

				selectTool(R.id.restore_btn_lay);
				eraseView.setTouchEnabled(true);
				mainRel.setOnTouchListener(null);
				eraseView.setMODE(4);
				eraseView.invalidate();
				if(v.getId() != R.id.restore_btn_lay1) setUpButtonsVisible(false);
				break;
			case R.id.btn_up:
				setUpButtonsVisible(true);
				break;
			case R.id.rel_down:
				setUpButtonsVisible(false);
				break;

			// Undo without a spinner. The UI-thread post and the sleep follow the same pattern as
			// the btn_undo case.
			case R.id.lay_undo:

				Thread quietUndo = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									eraseView.undo();
								}
							});
							Thread.sleep(500);
						}catch (Exception e){e.printStackTrace();}
					}
				});

				quietUndo.start();
				break;

			case R.id.lay_redo:

				Thread quietRedo = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									eraseView.redo();
								}
							});
							Thread.sleep(500);
						}catch (Exception e){e.printStackTrace();}
					}
				});

				quietRedo.start();

				break;

			// The two cut buttons differ only in the flag passed to cutLasso: true for inside,
			// false for outside. Both stop any animation running on either button.
			case R.id.inside_cut_lay:
				offsetLay.setVisibility(View.VISIBLE);
				eraseView.cutLasso(true);
				insideCutLay.clearAnimation();
				outsideCutLay.clearAnimation();
				break;

			case R.id.outside_cut_lay:
				offsetLay.setVisibility(View.VISIBLE);
				eraseView.cutLasso(false);
				insideCutLay.clearAnimation();
				outsideCutLay.clearAnimation();
				break;


			default:
				break;
		}
	}

	/**
	 * Sets up in this order: fullscreen layout, slide animations, the cropped bitmap from
	 * ImageActivity, views and listeners, and the size limits from the display. Loading waits
	 * until mainParent has been laid out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_eraser);
		slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		if (ImageActivity.croppedBitmap != null)
			sourceBitmap = ImageActivity.croppedBitmap;
		bindViews();
		header = findViewById(R.id.header);
		eraseHint = findViewById(R.id.erase_hint);
		autoHint = findViewById(R.id.auto_hint);
		radiusText = findViewById(R.id.txt_radius);
		autoHintClose = findViewById(R.id.hint_close);
		eraseHintClose = findViewById(R.id.erase_hint_close);
		helpButton = findViewById(R.id.help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				startActivity(new Intent(getApplicationContext(),Help_activity.class));
			}
		});
		eraseHintClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eraseHintClosed = 1;
				eraseHint.setVisibility(View.INVISIBLE);
			}
		});
		autoHintClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoHintClosed = 1;
				autoHint.setVisibility(View.INVISIBLE);
			}
		});
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int actHeight = displaymetrics.heightPixels;
		maxWidth = displaymetrics.widthPixels;
		// Leaves 120dp of the screen height for the toolbars above and below the image.
		maxHeight = actHeight - ImageUtils.dpToPx(this, 120);

		stage = 2;

		mainParent = findViewById(R.id.main_rel_parent);

		// Sizes are only known after layout. The listener removes itself, so the bitmap load runs
		// once, 10ms after the first layout pass.
		mainParent.getViewTreeObserver().addOnGlobalLayoutListener
				(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						canvasWidth = mainParent.getMeasuredWidth();
						canvasHeight = mainParent.getMeasuredHeight();

						mainRel.postDelayed(new Runnable(){
							@Override
							public void run() {
								background = ImageUtils.loadBitmap(EraserActivity.this, R.drawable.tbg);

								// The intent's URI is only stored by loadImage; the pixels come
								// from sourceBitmap.
								loadImage(getIntent().getData());
							}
						}, 10);

						mainParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
		brushSeekBar = findViewById(R.id.seekbar);
		brushSeekBar.setProgress(20);
		brushSeekBar.setOnSeekBarChangeListener(new BrushSizeListener());
		checkBox = findViewById(R.id.check);
		checkBox.setChecked(false);
		checked = true;
		EraseView.checked=true;

		// Persists the checkbox state under "checked" in the default shared preferences, not in
		// the hint-dialog file.
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked = isChecked ? true : false;
				EraseView.checked=isChecked ? true : false;
				editor.putBoolean("checked", checked);
				editor.apply();
			}
		});

	}

	/**
	 * Only updates the static brushSize. Any progress below 10 becomes 5, so 7 gives 5, while 10
	 * and 20 pass through unchanged.
	 */
	class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			brushSize = progress < 10 ? 5 : progress;
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
