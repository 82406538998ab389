/*
 * Shows one saved image with a row of Share, Delete and Setwall actions below it, choosing the
 * image by the "position" extra as an index into Creations.imagePaths. onCreate decodes a reduced
 * copy of that file, hands it to a ShareImageFragment for display, and builds the action items,
 * and after 500 ms menuLayout is cleared and menuAdapter.a() is called. The chosen action arrives
 * through a() and is stored in selectedAction, and r() later reads its label to run the matching
 * branch. Sharing and wallpaper setup run in AsyncTasks with a progress HUD shown before and
 * dismissed after, while Delete asks for confirmation in a dialog first.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.KprogressHUD.ProgressHud;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.Wallpaper_Service;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends AppCompatActivity implements
        c.a.a.d.a_2.a_3 {
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    int position;
    Bitmap currentBitmap;
    private c.a.a.b.a_2 selectedAction;
    private LinearLayout menuLayout;
    private c.a.a.d.a_2 menuAdapter;
    private String imagePath;
    private ProgressHud progressHud;
    private List<c.a.a.c.a_2> menuItems = new ArrayList<>();
    private boolean visible = false;

    /**
     * Decodes at a power-of-two sample size. Example: a 4000x3000 image halves to 2000x1500,
     * 1000x750 and then 500x375, and the next halves (250x187) would fall below 300, so sampleSize
     * is 8. Returns null when the file cannot be opened or read.
     */
    private Bitmap loadScaledBitmap(File imageFile) {

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options; no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(imageFile)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }

            int width = options.outWidth;
            int height = options.outHeight;
            int shrinkWidth = width, shrinkHeight = height;
            int sampleSize = 1;

            // Halving stops as soon as either side would drop below 300, so an image whose shorter
            // side is under 600 keeps sampleSize 1.
            while (shrinkWidth / 2 >= 300 && shrinkHeight / 2 >= 300) {
                sampleSize *= 2;
                shrinkWidth = shrinkWidth / 2;
                shrinkHeight = shrinkHeight / 2;
            }

            // Fresh Options, so the first pass's inJustDecodeBounds is not carried into the real
            // decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // A new stream is opened because the bounds pass already consumed the first one.
            try (FileInputStream stream = new FileInputStream(imageFile)) {
                return BitmapFactory.decodeStream(stream, null, options);
            }

        } catch (IOException e) {

            return null;
        }

    }

    /**
     * Needs imagePath set first, which the Share branch of r() does. Returns null once the file no
     * longer exists.
     */
    private Uri getShareUri() {

        File imageFile = new File(imagePath);

        if (imageFile.exists()) {
            // Above API 22 a content URI from the FileProvider is returned, with an authority that
            // must match the declared provider; older versions get a plain file URI.
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider
                    .getUriForFile(this,
                            "com.bramevia.wild.life.background.changer.wild.animal.photo.editor.fileprovider",
                            imageFile) : Uri.fromFile(imageFile);
        }

        return null;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Saved Images");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * The labels must match the case strings in r(), which switches on the label text. The third
     * argument numbers the items 0 to 2.
     */
    private void buildMenuItems() {
        try {
            c.a.a.c.a_2 shareActionItem = new c.a.a.c.a_2("Share",
                    R.drawable.ic_share_black, 0);
            menuItems.add(shareActionItem);

            c.a.a.c.a_2 deleteActionItem = new c.a.a.c.a_2("Delete",
                    R.drawable.ic_delete_white_30dp, 1);
            menuItems.add(deleteActionItem);

            c.a.a.c.a_2 setwallActionItem = new c.a.a.c.a_2("Setwall",
                    R.drawable.ic_wallpaper, 2);
            menuItems.add(setwallActionItem);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {

        getDelegate().setSupportActionBar(toolbar);

    }

    @Override
    public void a(c.a.a.b.a_2 selection, c.a.a.b.b_2 host, int selectedPosition) {
        this.selectedAction = selection;
    }

    @Override
    public void addViewToContainer(View view) {
        // Width 0 with weight 1 gives each added view an equal share of the row. With weightSum
        // set to the item count, three items get a third each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        view.setLayoutParams(params);
        menuLayout.addView(view);
    }

    @Override
    public ActionBar getSupportActionBar() {

        return getDelegate().getSupportActionBar();
    }

    public void addBannerAd() {

        FrameLayout bannerLayout = findViewById(R.id.add_bannerlayout);

        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        bannerLayout.addView(mAdView);

        // addTestDevice marks requests from the device named in the string resource as test
        // requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device))
                .build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The adaptive size takes a width in dp; 1080px at density 3 gives 360.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        mAdView.setAdSize(adSize);

        mAdView.loadAd(adRequest);

    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        boolean available = false;
        ConnectivityManager connMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            available = true;

        return available;

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: Creations is started with flags that clear the
        // activities above it, and a fade transition is applied.
        Intent intent = new Intent(getApplicationContext(), Creations.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        setupToolbar();
        setTitle("Saved Images");
        visible = true;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // getExtras returns null when the intent has no extras, and a missing "position" reads as
        // 0.
        position = getIntent().getExtras().getInt("position");

        try {
            // A failed decode leaves currentBitmap null, and the fragment is then given null.
            currentBitmap = loadScaledBitmap(new File(Creations.imagePaths.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout adLayout = findViewById(R.id.ad_lay);
        // Offline, the ad container is hidden so it takes no space.
        if (isNetworkAvailable())
            addBannerAd();
        else
            adLayout.setVisibility(View.GONE);

        menuLayout = findViewById(R.id.left_drawer);

        ShareImageFragment shareImageFragment = ShareImageFragment
                .newInstance(currentBitmap);

        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, shareImageFragment)
                .commit();

        try {

            buildMenuItems();
            // Pairs with the weight of 1 given to each view in addViewToContainer.
            menuLayout.setWeightSum(menuItems.size());
            Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            menuAdapter = new c.a.a.d.a_2<>(this, menuItems,
                    shareImageFragment, this, slideUpAnimation);
            // The same clear-and-call pair also runs in onResume and from the dialog's negative
            // button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuLayout.removeAllViews();
                    menuAdapter.a();
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records that the screen has left the foreground, so the next onResume rebuilds the menu
        // row.
        visible = false;
    }

    @Override
    protected void onResume() {
        // Rebuild the action menu when returning to this screen
        if (!visible) {
            // visible is true from onCreate until the first onPause, so the first onResume skips
            // this and the delayed build in onCreate does the work.
            menuLayout.removeAllViews();
            menuAdapter.a();
        }
        super.onResume();
    }

    @Override
    public void p() {
    }

    @Override
    public void q() {
    }

    @Override
    public void r() {

        // selectedAction must already be set through a(), or this throws. A label with no matching
        // case runs nothing.
        String action = selectedAction.b();
        AsyncTask<String, Void, String> task;

        switch (action) {

            case "Share":

                task = new AsyncTask<String, Void, String>() {

                    @SuppressLint("InflateParams")
                    @Override
                    protected void onPreExecute() {
                        // onPreExecute runs on the main thread before doInBackground, so the HUD
                        // is visible while the task works.
                        progressHud = ProgressHud
                                .create(ImageViewPager.this)
                                .setStyle(ProgressHud.Style.SPIN_DETERMINATE)
                                .setLabel("Sharing Image").setDimAmount(0.5f);
                        progressHud.show();

                    }

                    @Override
                    protected String doInBackground(String... params) {

                        File imageFile = new File(Creations.imagePaths.get(position));
                        // imagePath is set here because getShareUri reads it.
                        imagePath = imageFile.getAbsolutePath();
                        Uri uri = getShareUri();
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Wild Animal Photo Editor - Background Eraser, Blur BG");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The chooser lets the user pick the receiving app, and the subject and
                        // stream extras go with the intent.
                        startActivity(Intent.createChooser(shareIntent,
                                "Send via"));

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // Runs on the main thread after doInBackground returns.
                        progressHud.dismiss();
                    }

                };
                task.execute();

                break;

            case "Delete":

                final Dialog dialog = new Dialog(ImageViewPager.this);
                // requestFeature has to come before setContentView, so it is called first.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.custom_dialog);
                // Not cancelable, so only the two buttons close the dialog.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // The dialog closes first, then the file is deleted and a media scan is
                        // broadcast for the matching entry of Creations.imageFiles so the media
                        // index updates.
                        new File(Creations.imagePaths.get(position)).delete();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Creations.imageFiles[position])));
                        // Starts a fresh Creations screen and finishes this one.
                        startActivity(new Intent(getApplicationContext(), Creations.class));
                        finish();

                    }
                });

                dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        // Cancelling rebuilds the menu row with the same calls used in onCreate
                        // and onResume.
                        menuLayout.removeAllViews();
                        menuAdapter.a();
                    }
                });

                dialog.show();

                break;

            case "Setwall":

                task = new AsyncTask<String, Void, String>() {

                    @SuppressLint("InflateParams")
                    @Override
                    protected void onPreExecute() {

                        progressHud = ProgressHud
                                .create(ImageViewPager.this)
                                .setStyle(ProgressHud.Style.SPIN_DETERMINATE)
                                .setLabel("Loading Wallpaper...").setDimAmount(0.5f);
                        progressHud.show();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        // Stores the chosen path under "wallimage" before the wallpaper screen
                        // opens.
                        prefsEditor.putString("wallimage", Creations.imagePaths.get(position)).apply();

                        try {
                            Intent intent = new Intent();
                            // On API 16 and later, the live wallpaper preview opens with
                            // Wallpaper_Service preselected. Older versions get the general live
                            // wallpaper chooser and a custom toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                intent.setAction(
                                        WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                String pkg = Wallpaper_Service.class.getPackage().getName();
                                String cls = Wallpaper_Service.class.getCanonicalName();
                                if (cls != null) {
                                    intent.putExtra(
                                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(pkg, cls));
                                }
                            } else {
                                intent.setAction(
                                        WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.my_toast,
                                        (ViewGroup) findViewById(R.id.custom_toast_layout));
                                Toast toast = new Toast(getApplicationContext());
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setView(layout);
                                toast.show();
                            }
                            // Starts the wallpaper screen for a result with request code 0.
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        progressHud.dismiss();
                    }

                };
                task.execute();

                break;

        }

    }

}
