/*
 * Runs the app's start screen: a start button that checks storage permissions, an adaptive banner,
 * a popup native-ad button, and a grid of promoted apps. Tapping start plays a bounce animation,
 * and its end either opens LaunchPage or starts the permission flow. loadAppList builds the grid
 * from onCreate, onResume and each permission result: when online with storage access it starts an
 * AdSyncThread, reads the cached main ads JSON file from external storage, and falls back to six
 * built-in entries when nothing is read. When the thread reports onMainAdsUpdated, the file is
 * read again 500 ms later on the UI thread and the grid is rebuilt. Back opens ExitAddsActivity
 * for a result, and RESULT_OK from it closes this screen.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.grid.AppGridAdapter;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.exit_adds.ExitAddsActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.listeners.AppsLoadListener;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model.AdItem;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.sync.AdSyncThread;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields are shared by every instance of this activity and can be read from other
 * classes, so their values outlive a single screen; the rest is per-instance view and ad state.
 */
public class FrontActivity extends AppCompatActivity {

    public static String allAppsUrl = "https://ads.example/ads/TextFiles/allapps.txt";
    public static String selectedAppsUrl = "https://ads.example/ads/TextFiles/selectedapps.txt";
    public static String iconsUrl = "https://storage.googleapis.com/vendor-ads.example/ads/";
    /**
     * popupAdLoaded becomes true in loadPopupAd's success listener, and the popup button checks it
     * before inflating an ad view; adCount is not touched by the methods here.
     */
    public static boolean popupAdLoaded;  public static int adCount = 0;
    /**
     * The latest popup ad, replaced on each successful loadPopupAd; the popup button passes it to
     * populateAdView.
     */
    public static UnifiedNativeAd nativeAd;
    /**
     * Filled by loadNativeAds, which asks for up to five ads; the list is static and is not
     * cleared here, so each onCreate can append more.
     */
    public static List<UnifiedNativeAd> loadedNativeAds = new ArrayList<>();
    public static boolean recyclerGridEnabled = false;
    MyGridView gridView;
    ArrayList<AdItem> appList;
    AppsLoadListener appsListener;
    Animation adScaleAnimation;
    AdSyncThread appsLoadTask;
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String appIconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Built from the external storage root, so readMainAdsFile can read it only when storage
     * permission is granted.
     */
    String mainAdsFilePath = Environment.getExternalStorageDirectory() + "/.VendorAds/mainAds.txt";
    /**
     * Keeps the last file content read in loadAppList; when a later call lacks permission, the
     * field is not reassigned and the earlier content is parsed again.
     */
    String savedAppsJson;
    /**
     * Set to true by the sync listener's callbacks and exposed through the two static accessors
     * below.
     */
    static boolean exitAdsUpdated, shareAdsUpdated;
    TextView adAttributionText;
    TextView adLoadingText;
    RelativeLayout adLayout;
    ImageView adImageView;
    /**
     * Chooses the dialog wording in requestStoragePermission: 0 picks the save-and-get text, any
     * other value the get-only text, and 1 also adds a toast on "not now"; it keeps its default of
     * 0 unless something else sets it.
     */
    private int permissionState;
    LinearLayout startButton;
    TextView adHintText;
    FrameLayout popupAdContainer;
    ImageView popupImageView;
    RelativeLayout popupLayout;
    private LinearLayout popupButton;
    Animation bounceAnimation;
    DisplayMetrics displayMetrics;
    TextView titleText;
    /**
     * popupVisible stops the popup button from acting again while the popup is open; the close
     * button and the back key both reset it to false.
     */
    TextView subtitleText; private boolean popupVisible;
    private AdLoader adLoader;

    /**
     * Lets other classes learn whether the sync thread has reported new exit ads.
     */
    public static boolean isExitAdsUpdated() {
        return exitAdsUpdated;
    }

    /**
     * Lets other classes learn whether the sync thread has reported new share ads.
     */
    public static boolean isShareAdsUpdated() {
        return shareAdsUpdated;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one onBackPressed uses for the exit screen, so only RESULT_OK
        // from that screen closes this activity; any other result leaves it open.
        if(requestCode==10&&resultCode==RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is set up before the layout is inflated, so failures in any later step
        // of onCreate are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_front);

        // The popup setup has to run after setContentView, because it looks up the popup views in
        // this layout.
        loadNativeAds();
        setupPopupAd();

        displayMetrics = new DisplayMetrics();

        {
            adAttributionText = findViewById(R.id.adattrid);
            adLoadingText = findViewById(R.id.adload);
            adLayout = findViewById(R.id.add_layout);
            adImageView = findViewById(R.id.addimage);
        }
        // Both heading texts use the same font from assets and a white 2 px shadow offset by 2 px
        // on each axis.
        titleText=findViewById(R.id.t1);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/f1.ttf"));
        titleText.setShadowLayer(2,2,2, Color.parseColor("#ffffff"));
        subtitleText=findViewById(R.id.t2);
        subtitleText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/f1.ttf"));
        subtitleText.setShadowLayer(2,2,2, Color.parseColor("#ffffff"));
        AppNameReporter.init(this,getResources().getString(R.string.appname));

        startButton= findViewById(R.id.start);
        // Navigation happens in onAnimationEnd rather than in the click handler, so the bounce
        // plays fully before the next screen opens.
        bounceAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both read and write storage must be granted to move on; if either one is
                // missing, the rationale dialog or the settings screen is used instead.
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startActivity(new Intent(getApplicationContext(),LaunchPage.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    requestStoragePermission();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts the bounce, so taps that arrive quickly each lead to their own
                // end callback and navigation attempt.
                startButton.startAnimation(bounceAnimation);

            }
        });
        RelativeLayout adLay=findViewById(R.id.ad_lay);
        // The banner is requested only when a network is connected or connecting; otherwise its
        // container is set to GONE so it takes no space.
        if(hasActiveNetwork())
        {
            showBannerAd();
        }
        else
        {
            adLay.setVisibility(View.GONE);
        }
        // onResume runs right after onCreate, so on first start the list is built twice.
        loadAppList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Home/Up button goes through the same exit screen as the back button, and
                // then falls through to the parent handler.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back does not close this activity directly; it waits for the exit screen's result in
        // onActivityResult.
        Intent i =new Intent(getApplicationContext(), ExitAddsActivity.class);
        startActivityForResult(i,10);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, not auto-repeats. If the popup is open, that press
        // closes it and super.onKeyDown is skipped, so the default back handling does not start
        // for it. Any other key or repeat returns false.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            if(popupLayout != null && popupLayout.getVisibility() == View.VISIBLE){
                // Closing the popup asks for a fresh ad; its listener shows and enables the popup
                // button again when the ad arrives.
                loadPopupAd();
                popupAdContainer.removeAllViews();
                popupLayout.setVisibility(View.GONE);
                popupVisible = false;
            } else {
                return super.onKeyDown(keyCode,event);
            }
        }
        return false;
    }

    /***
     *
     * @param nativeAd : ad whose icon is returned as a bitmap, or null if it has none
     *********************************************************************************************************/
    private Bitmap getAdImageBitmap(final UnifiedNativeAd nativeAd){
        // Returns the ad's icon as a bitmap, or null when the ad has no icon or the icon has no
        // drawable. A non-null drawable is cast to BitmapDrawable.
        Bitmap bitmap;

        NativeAd.Image image = nativeAd.getIcon();

        if(image == null){
            return null;
        }
        Drawable imageDrawable = image.getDrawable();
        if(imageDrawable == null){
            return null;
        }
        bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
        return bitmap;
    }

    /***
     * Fills the popup ad view with the given native ad.
     **/
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // All view binding is inside one try block, so any exception, such as a missing view or a
        // wrong cast, is printed and leaves the ad view partly filled.
        try{
            // Get the media view.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            // Set the media view.
            adView.setMediaView(mediaView);
            // Image children added to the media view get adjustViewBounds, so they keep their
            // aspect ratio inside it.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));

            // The close control inside the popup does the same as the back key: it clears the
            // container, hides the overlay, resets popupVisible and requests the next ad.
            adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupAdContainer.removeAllViews();
                    popupLayout.setVisibility(View.GONE);
                    popupVisible = false;
                    loadPopupAd();
                }
            });

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Hide the assets this ad does not provide.
            if (nativeAd.getBody() == null) {
                // Missing text assets are set to INVISIBLE so they keep their space in the layout,
                // while a missing icon below is set to GONE and gives its space up.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            // The star rating arrives as a Double and is converted to float for the RatingBar.
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Register the populated view with this native ad.
            adView.setNativeAd(nativeAd);

            // Get the video controller for the ad.
            VideoController mediaContent = nativeAd.getVideoController();

            // Video callbacks are attached only when the ad has video content; the end callback
            // only passes on to the default.
            if (mediaContent.hasVideoContent()) {
                mediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This counts a network only when it is fully connected; hasActiveNetwork below also counts
     * one that is still connecting.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Checks the permission for this process, or for the calling process during an IPC.
     */
    private boolean hasPermission(String permission) {
        int res = this.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Expects an object with a "main_ads" array. Each entry needs name, icon link, store link and
     * an integer version; the local icon path is optional, and its absence is caught by the inner
     * try. A JSONException stops parsing, but entries already added are kept: if the third entry
     * lacks version_number, the first two are returned. Text that is not JSON, or has no main_ads
     * key, gives an empty list.
     */
    private ArrayList<AdItem> parseAppsJson(String jsonString) {

        ArrayList<AdItem> appList = new ArrayList<>();
        try {

            JSONObject jsonMainAdsFileContent = new JSONObject(jsonString);
            if(jsonMainAdsFileContent != JSONObject.NULL) {
                JSONArray jsonMainAds = jsonMainAdsFileContent.getJSONArray("main_ads");

                if(jsonMainAds != null)
                {
                    if (jsonMainAds.length() > 0)
                    {
                        for (int i = 0; i < jsonMainAds.length(); i++) {
                            JSONObject jsonAd = jsonMainAds.getJSONObject(i);
                            if (jsonAd != JSONObject.NULL) {
                                AdItem thisAd = new AdItem();
                                thisAd.setAppName(jsonAd.getString(appNameKey));
                                thisAd.setIconLink(jsonAd.getString(appIconLinkKey));
                                // If local icon path is present.
                                try {
                                    // getString throws when the key is missing, so entries without
                                    // a local path are still added, just without it.
                                    String s = jsonAd.getString(localIconPathKey);
                                    if (s != null)
                                        thisAd.setLocalIconPath(s);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                // The store link and version are read after the optional path, so
                                // an entry that lacks either is dropped before appList.add.
                                thisAd.setPlayStoreLink(jsonAd.getString(playStoreLinkKey));
                                thisAd.setVersionNumber(jsonAd.getInt(versionNumberKey));
                                appList.add(thisAd);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appList;
    }

    /**
     * One request asks for up to five native ads. Each ad that arrives is appended to the static
     * list in its own callback, so the list fills one ad at a time.
     */
    private void loadNativeAds() {
        adLoader = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        loadedNativeAds.add(ad);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoader.isLoading();
                    }
                }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    private void setupPopupAd() {
        // The Mobile Ads SDK is initialised with the app id before the first popup ad request is
        // sent at the end of this method.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        popupButton = findViewById(R.id.popupButton);
        popupAdContainer = findViewById(R.id.popup_adplaceholder);
        popupLayout = findViewById(R.id.layoutContainer);
        adScaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popupImageView = findViewById(R.id.popUpImageView);
        adHintText = findViewById(R.id.ad_hint);
        // Consume clicks so they do not reach the views behind the popup.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The overlay starts INVISIBLE and is made VISIBLE only by a tap on the popup button.
        popupLayout.setVisibility(View.INVISIBLE);
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a tap while the popup is closed, the pulse is stopped and the button is
                // hidden and disabled; it stays that way until loadPopupAd's listener enables it
                // again.
                if (!popupVisible) {
                    adScaleAnimation.cancel();
                    adScaleAnimation.reset();
                    popupButton.clearAnimation();
                    popupButton.setVisibility(View.GONE);
                    popupButton.setEnabled(false);
                    popupLayout.setVisibility(View.VISIBLE);
                    popupVisible = true;
                    if (popupLayout.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // If no ad has loaded yet, the overlay opens with no ad in it.
                    if (popupAdLoaded) {
                        // The popup layout is inflated without a parent and placed in the
                        // container only after the old views are removed, so just one ad view is
                        // shown.
                        View popupView = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                        UnifiedNativeAdView adView = popupView.findViewById(R.id.ad);
                        populateAdView(nativeAd, adView);
                        popupAdContainer.removeAllViews();
                        popupAdContainer.addView(popupView);
                    }
                }
            }
        });
        // The pulse is set to repeat forever before the first load, so when the listener starts it
        // on a loaded icon, it keeps running until a tap clears it.
        adScaleAnimation.setRepeatCount(Animation.INFINITE);
        loadPopupAd();
    }

    /**
     * Each call builds a new single-ad request. On success it marks an ad as loaded, shows the
     * ad's icon with a pulsing button and hint, or an animated fallback image with no pulse or
     * hint, stores the ad in nativeAd, and makes the button visible and enabled.
     */
    private void loadPopupAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                popupAdLoaded = true;
                Bitmap bitmap = getAdImageBitmap(ad);
                if (bitmap != null) {
                    popupImageView.setImageBitmap(bitmap);
                    adHintText.setVisibility(View.VISIBLE);
                    popupButton.startAnimation(adScaleAnimation);
                } else {
                    popupImageView.setImageResource(R.drawable.ad);
                    popupButton.clearAnimation();
                    adHintText.setVisibility(View.GONE);
                    ((AnimationDrawable) popupImageView.getDrawable()).start();
                }
                nativeAd = ad;
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
            }
        });
        // A failed load is ignored, so the button keeps whatever state it had before.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .build());
    }

    /**
     * shouldShowRequestPermissionRationale is false both before the first request and after the
     * user chose not to be asked again. When it is false for both permissions, the user is sent to
     * the app's settings page with a toast; otherwise a custom dialog explains the need and can
     * start the system request.
     */
    private void requestStoragePermission() {

        if (!ActivityCompat.shouldShowRequestPermissionRationale(FrontActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(FrontActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI points the settings action at this app's own details page.
            i.setData(Uri.parse("package:" + getPackageName()));
            // The settings screen opens in a new task, is not kept in history, and stays out of
            // the recents list.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(i);
            Toast.makeText(FrontActivity.this, "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();
        } else {

            final Dialog dialog = new Dialog(FrontActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            TextView notNow = dialog.findViewById(R.id.notnow);
            TextView continueButton = dialog.findViewById(R.id.continue1);
            TextView newText = dialog.findViewById(R.id.dialogtext);

            newText.setText(permissionState == 0 ? "To Save images and get Photos on your device, allow Wild Animal Photo Editor to Access photos" : "To Get Photos from your device, allow Wild Animal Photo Editor to Access photos");

            notNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permissionState == 1) {
                        Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 0 is not checked in onRequestPermissionsResult, which rebuilds
                    // the list for every result.
                    ActivityCompat.requestPermissions(FrontActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Six items or fewer put the grid in expanded mode. For more, the grid gets a fixed height of
     * the screen height divided by 2.25, cut to an int: on a 1920 px tall display, 1920 / 2.25 =
     * 853.33, so it is 853 px.
     */
    private void updateGridLayout(){

        if(appList.size() <= 6){
            gridView.setExpanded(true);
        } else {
            gridView.setExpanded(false);
            // 2.25f makes grid height a bit less than half of total height of the screen
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float gridHeight = (float) displayMetrics.heightPixels/2.25f;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) gridHeight);
            gridView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The list is rebuilt whether the permissions were granted or denied, so a grant at once
        // enables the file read and the sync start.
        loadAppList();
    }

    // Called when activity is getting back into view.
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up a main ads file that was written while the activity
        // was in the background.
        loadAppList();
    }

    //------------------------------------------------ Code for Showing Banner ad ----------------------------------------------------------------
    public void showBannerAd() {
        // Each call adds a new AdView to the banner container; onCreate calls it only once, and
        // only when online.
        FrameLayout bannerLayout= findViewById(R.id.add_bannerlayout);
        AdView mAdView= new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        bannerLayout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density  = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The adaptive banner needs its width in dp, so pixels are divided by density: 1080 px at
        // density 2.625 gives 411.43, cut to 411 dp.
        int adWidth  = (int) (adWidthPixels / density);
        AdSize bannerSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(FrontActivity.this, adWidth);
        mAdView.setAdSize(bannerSize);
        mAdView.loadAd(adRequest);
    }
    public boolean hasActiveNetwork()
    {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnectedOrConnecting also accepts a network that is still connecting, which is looser
        // than isNetworkAvailable.
        return (info != null && info.isConnectedOrConnecting());
    }

    public void loadAppList(){

        // The grid view is looked up again and the list replaced on every call, so each rebuild
        // starts from an empty list.
        gridView = findViewById(R.id.gridView);
        appList= new ArrayList<AdItem>();
        // Check if network connection is available.
        if(isNetworkAvailable(getApplicationContext())){
            // Prepare listener.
            appsListener=new AppsLoadListener() {
                @Override
                public void onMainAdsUpdated() {
                    // The sync thread calls back off the UI thread. runOnUiThread moves the work
                    // to the main thread, where the Handler is created, and the read happens 500
                    // ms later.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Run after network request is completed.
                                    String jsonToUse = readMainAdsFile();
                                    System.out.println("AAAA  length="+jsonToUse.length());
                                    // An empty or missing file leaves the current grid as it is;
                                    // otherwise the parsed list replaces appList, which the click
                                    // listener reads, so taps then use the new entries.
                                    if(jsonToUse.length() >0)
                                    {
                                        System.out.println("AAAA  length>0");
                                        appList = parseAppsJson(jsonToUse);
                                        AppGridAdapter appGridAdapter= new AppGridAdapter(getApplicationContext(), appList,1);
                                        appGridAdapter.notifyDataSetChanged();
                                        gridView.setAdapter(appGridAdapter);
                                        // Manage grid view height according to number of items present.
                                        updateGridLayout();
                                    }
                                }
                            }, 500);
                        }
                    });
                }

                @Override
                public void onShareAdsUpdated() {
                    shareAdsUpdated = true;
                }

                @Override
                public void onExitAdsUpdated() {
                    exitAdsUpdated = true;
                }
            };

            // Start downloading the main_ads file when storage access is granted.
            if((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                {
                    appsLoadTask = new AdSyncThread(getApplicationContext(), appsListener);
                    appsLoadTask.start();
                }
            }
        }

        // Read main_ads file if present.
        if((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
        {
            // readMainAdsFile returns an empty string when the file is absent or fails to read,
            // which sends control to the built-in list below.
            savedAppsJson = readMainAdsFile();
        }
        if (savedAppsJson != null && savedAppsJson.length() > 0)
        {
            appList = parseAppsJson(savedAppsJson);
        }
        else
        {
            // Load Default
            for (int i = 0; i < 6; i++)
            {
                AdItem ad=new AdItem();
                if(i==0)
                {
                    ad.setAppName("Birthday Video Maker");
                    try
                    {
                        ad.setPlayStoreLink("market://details?id=com.example.birthdayvideomakerwithmusic.birthday.video.maker.music.slideshow.editor");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // This https link is set after the market link, so it is the one the entry
                    // keeps.
                    ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.birthdayvideomakerwithmusic.birthday.video.maker.music.slideshow.editor");
                }
                else if(i==1)
                {
                    ad.setAppName("Name Art");

                    try
                    {
                        ad.setPlayStoreLink("market://details?id=com.example.name.photo.art.creation.photos.editor");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.name.photo.art.creation.photos.editor");
                }
                else if(i==2)
                {
                    ad.setAppName("Tattoo Name");
                    try
                    {
                        ad.setPlayStoreLink("market://details?id=com.example.tatoo.name.on.my.photo.editor.maker.fashion.art.designs");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.tatoo.name.on.my.photo.editor.maker.fashion.art.designs");
                }
                else if(i==3)
                {
                    ad.setAppName("Nature Photo Editor");
                    try
                    {
                        ad.setPlayStoreLink("market://details?id=com.example.nature.photo.editor.background.changer.eraser.nature.photo.frames");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.nature.photo.editor.background.changer.eraser.nature.photo.frames");
                }
                else if(i==4)
                {
                    ad.setAppName("Birthday Greeting");
                    try
                    {
                        ad.setPlayStoreLink("market://details?id=com.example.birthday_greeting_cards_maker");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.birthday_greeting_cards_maker");
                }
                else
                {
                    ad.setAppName("Photo Video");
                    try
                    {
                        ad.setPlayStoreLink("market://details?id=com.example.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker");
                }
                appList.add(ad);
            }
        }
        AppGridAdapter appGridAdapter;
        appGridAdapter= new AppGridAdapter(getApplicationContext(), appList, 1);
        appGridAdapter.notifyDataSetChanged();
        // The grid is set from the fallback or cached list at once, and the sync callback may
        // replace it later.
        gridView.setAdapter(appGridAdapter);

        // Manage grid view height according to number of items present.
        updateGridLayout();

        // A tap opens the store link of the tapped entry with ACTION_VIEW. Any exception,
        // including when no app can handle the link, is printed and the tap does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Uri uri = Uri.parse(appList.get(position).getPlayStoreLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the whole file as one string with the lines joined with no separators, which suits
     * JSON because newlines there are only whitespace.
     */
    public String readMainAdsFile()
    {
        StringBuilder text = new StringBuilder();

        File file = new File(mainAdsFilePath);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                // If opening the file fails, the outer catch prints the error and the method
                // returns an empty string.
                br = new BufferedReader(new FileReader(file));
                String line;
                try {
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if(text.length()>0)
                    {
                        // A read error partway through discards what was read, so callers get
                        // either the full file or an empty string, never part of it.
                        text.delete(0,text.length());
                    }
                } finally {
                    if (br != null) {
                        try {
                            // The reader is closed whether or not the read succeeded; an error
                            // while closing is only printed.
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return text.toString();
    }

}
