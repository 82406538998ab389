/*
 * Runs the app's home screen: a scrolling page of action cards, a native ad slot, a navigation
 * drawer and a grid of store links. onCreate wires everything up. A gallery pick (request 2) is
 * decoded into the static pickedBitmap and handed to ImageActivity. Returned content for request 3
 * is copied into tempPhotoFile and sent through CropImage (request 4), ending in EraserActivity
 * via the static editBitmap. The store-link grid starts from a JSON file on external storage or
 * from a built-in list of six apps, and a scheduled poll swaps in the file's contents once
 * FrontActivity reports it updated.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.ImageCroper.ImageActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.grid.ShareAdAdapter;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations.Creations;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.crop.CropImage;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing.EraserActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model.AdItem;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.permission.PermissionHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPage extends AppCompatActivity {
    /**
     * Set by loadRotatedBitmap from the picked gallery image, already turned upright per its EXIF
     * orientation, before ImageActivity is started; static, so it is reachable without this
     * instance.
     */
    public static Bitmap pickedBitmap;
    /**
     * Raw text of the share-ads file as read in onCreate; stays null when neither storage
     * permission was granted at that point, which sends onCreate to the built-in list.
     */
    String shareAdsJson;
    /**
     * Runs the share-ads poll; created in onCreate and shut down either by the poll itself once it
     * has reloaded the grid or by onDestroy.
     */
    ScheduledExecutorService scheduler;
    /**
     * Page URLs consumed by getFacebookUrl; which one is returned depends on whether the Facebook
     * app is installed and on its version code.
     */
    public static String facebookPageUrl = "https://www.facebook.com/ExamplePhotoApps";
    public static String facebookAppUrl = "fb://page/1000000000000000";

    private ListView drawerList;
    private DrawerLayout drawerLayout;

    CardView savedPicsCard, reminderCard, messagesCard, moreAppsCard, framesCard;

    /**
     * Last drawer row clicked, as a ListView position with the header counted as 0; it is checked
     * again when the header is tapped.
     */
    private int currentDrawerPosition = 1;
    /**
     * Screen size in pixels, written in onCreate from the display metrics; static, so the values
     * are those of the most recently created instance.
     */
    public static int screenWidth;
    public static int screenHeight;
    final Context context = LaunchPage.this;

    Animation bounceAnimation;

    /**
     * JSON keys for each entry of the share_ads array read by parseShareAds, plus the share-ads
     * file path under the external storage root, computed once when the instance is created.
     */
    String pickedImagePath = "",
            appNameKey = "app_name",
            playStoreLinkKey = "app_play_store_link",
            appIconLinkKey = "app_icon_link",
            versionNumberKey = "version_number",
            localIconPathKey = "local_path_for_app_icon",
            shareAdsFilePath = Environment.getExternalStorageDirectory()+"/.VendorAds/shareAds.txt";

    /**
     * Path of tempPhotoFile, set just before that file is decoded into editBitmap after a crop.
     */
    String imagePath;

    ScrollView scrollView;
    private UnifiedNativeAd nativeAd;
    /**
     * Scratch file for the image sent to CropImage; on external storage when it is mounted, else
     * in the app's private files directory.
     */
    private File tempPhotoFile;
    /**
     * Items behind the store-link grid; gridView positions index straight into this list, so the
     * list and the grid adapter are replaced together.
     */
    private ArrayList<AdItem> shareAds;
    MyGridView gridView;


    /**
     * Decoded from tempPhotoFile after a successful crop; set to null when decoding fails, in
     * which case EraserActivity is not started.
     */
    public static Bitmap editBitmap;
    TextView navDrawerButton, adAttributionView, adLoadView;
    ImageView addImageView;

    /**
     * The drawer is checked first, so back with the drawer open goes through closeDrawer(GravityCompat.START) instead of
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The share-ads poll ends with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the poll has already stopped itself, calling shutdownNow again has no further effect.
        scheduler.shutdownNow();
    }


    /**
     * Builds the screen in a fixed order: views, ad slot, storage permission, temp file, drawer,
     * card listeners, then the store grid and its poll. Permission is requested up front, but each
     * card checks it again, because the answer arrives later in onRequestPermissionsResult and
     * does not itself start anything.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_drawer);
        scrollView = findViewById(R.id.scoll);
        scrollView.smoothScrollTo(0, 0);

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);


        framesCard = findViewById(R.id.frames);
        savedPicsCard = findViewById(R.id.savedpics);
        messagesCard = findViewById(R.id.messages);
        reminderCard = findViewById(R.id.reminder);
        moreAppsCard = findViewById(R.id.moreapps);
        addImageView = findViewById(R.id.addimage);
        adAttributionView = findViewById(R.id.adattrid);
        adLoadView = findViewById(R.id.adload);
        navDrawerButton = findViewById(R.id.nav_drawer);

        this.addImageView = findViewById(R.id.addimage);
        adAttributionView = findViewById(R.id.adattrid);
        this.adLoadView = findViewById(R.id.adload);
       FrameLayout flAdplaceholder = findViewById(R.id.fl_adplaceholder);

            // With no active network the ad slot is removed from the layout and the placeholder
            // image is shown instead; a null ConnectivityManager is treated the same as no
            // network.
            ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr != null ? conMgr.getActiveNetworkInfo() : null;
            if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
                flAdplaceholder.setVisibility(View.GONE);
                addImageView.setVisibility(View.VISIBLE);
                adLoadView.setVisibility(View.GONE);
            } else {
                // The splash screen may have preloaded ads, and only the first holder is looked
                // at. If it reports isRecorded, its ad is shown at once. Otherwise, as when the
                // list is null or empty, a fresh ad is requested here.
                if (SplashScreenActivity.nativeAdHolders != null && SplashScreenActivity.nativeAdHolders.size() > 0) {
                    AdSlot adSlot = SplashScreenActivity.nativeAdHolders.get(0);
                    if (adSlot.isRecorded()) {
                        this.adLoadView.setVisibility(View.GONE);
                        this.addImageView.setVisibility(View.GONE);
                        showNativeAd(flAdplaceholder, adSlot.getNativeAd());
                    } else if (netInfo.isConnectedOrConnecting()) {
                        loadNativeAds(flAdplaceholder);
                    }
                } else {
                    netInfo.isConnectedOrConnecting();
                    loadNativeAds(flAdplaceholder);
                }
            }


        // The permission is only asked for; the rest of onCreate goes on without waiting for the
        // answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestStoragePermission(this);
        }
        // The same File object is later used both for writing the copied image and for reading the
        // cropped one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }


        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);
        ArrayList<DrawerItem> items = new ArrayList<>();

        // The icon array is indexed 0 to 9 in step with the ten drawer items, and a missing entry
        // yields -1 as the icon id; the TypedArray is recycled once all ten are read.
        TypedArray icons = getResources().obtainTypedArray(R.array.drawer_menu);

        // The header takes ListView position 0, so a drawer item at list index i is clicked as
        // position i + 1; for example "Rate Us" at index 1 arrives as position 2 in
        // DrawerItemClickListener.
        View header = getLayoutInflater().inflate(R.layout.header, null);
        drawerList.addHeaderView(header);
        drawerLayout.setDrawerShadow(R.drawable.nav_bottom_shadow, GravityCompat.START);

        items.add(new DrawerItem("Home", icons.getResourceId(0, -1)));
        items.add(new DrawerItem("Rate Us", icons.getResourceId(1, -1)));
        items.add(new DrawerItem("Share App", icons.getResourceId(2, -1)));
        items.add(new DrawerItem("Like Us", icons.getResourceId(3, -1)));
        items.add(new DrawerItem("More Apps", icons.getResourceId(4, -1)));
        // The empty-title item at index 5 is drawn by MenuAdapter as a separator row; a click on
        // it arrives as position 6, which has no branch of its own in DrawerItemClickListener.
        items.add(new DrawerItem("", icons.getResourceId(5, -1)));
        items.add(new DrawerItem("Name Art Photo Editor", icons.getResourceId(6, -1)));
        items.add(new DrawerItem("Photo Video Maker", icons.getResourceId(7, -1)));
        items.add(new DrawerItem("Birthday Greeting Cards Maker", icons.getResourceId(8, -1)));
        items.add(new DrawerItem("Exit", icons.getResourceId(9, -1)));
        icons.recycle();
        MenuAdapter myDrawerAdapter = new MenuAdapter(items);

        drawerList.setAdapter(myDrawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        // closeDrawerList closes the drawer; it runs only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceBundle == null) {
            closeDrawerList(1);
            currentDrawerPosition = 1;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        navDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A freshly loaded layout animation is attached to the drawer list on every tap,
                // just before the drawer opens.
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.my_layout_animation);


                drawerList.setLayoutAnimation(animation);
                drawerLayout.openDrawer(drawerList);
            }
        });


        framesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The gallery is opened only from onAnimationEnd, so the button animation finishes
                // before the screen changes. When permission is missing at that moment, it is
                // requested and the user has to tap again.
                Animation animation = AnimationUtils.loadAnimation(LaunchPage.this, R.anim.button_anim);
                framesCard.startAnimation(animation);


                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (ContextCompat.checkSelfPermission(LaunchPage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.requestStoragePermission(LaunchPage.this);
                        } else {
                            pickImageFromGallery();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });


            }
        });


        savedPicsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(LaunchPage.this, R.anim.button_anim);
                savedPicsCard.startAnimation(animation);
                // Unlike the other cards, this one has no animation listener: Creations is started
                // in the same click while the animation is still running.
                if (ContextCompat.checkSelfPermission(LaunchPage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestStoragePermission(LaunchPage.this);
                } else {
                    startActivity(new Intent(getApplicationContext(), Creations.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });


        reminderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(LaunchPage.this, R.anim.button_anim);
                reminderCard.startAnimation(animation);


                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The share text is the prefix and content strings joined with no
                        // separator; the chooser title is the activity title.
                        String shareTitle = getString(R.string.share_title);
                        String shareTextPrefix = getString(R.string.share_text_prefix);
                        String shareTextContent = getString(R.string.share_text_content);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix + shareTextContent);
                        LaunchPage.this.startActivity(Intent.createChooser(shareIntent, getTitle()));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
            }


        });

        messagesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(LaunchPage.this, R.anim.button_anim);
                messagesCard.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Opens this app's own store page; when no app can handle the market
                            // URI, startActivity throws and the exception is only logged.
                            Uri uri = Uri.parse("market://details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(uri);
                            LaunchPage.this.startActivity(goToMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
            }

        });

        moreAppsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(LaunchPage.this, R.anim.button_anim);
                moreAppsCard.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {


                        try {
                            // Publisher search in the store app; as with the rate card, an intent
                            // that cannot be resolved is logged and nothing else happens.
                            Uri uri = Uri.parse("market://search?q=pub:ExampleStudio&hl=en");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(uri);
                            startActivity(goToMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });

            }
        });


        // shareAds starts empty and is replaced by either the parsed file or the built-in list
        // before setupGrid runs.
        this.gridView = findViewById(R.id.gridView);
        this.shareAds = new ArrayList<>();


        // Either storage permission is enough to try reading the file. readShareAdsFile returns an
        // empty string when the file is absent, which also leads to the built-in list below.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED|| ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==PackageManager.PERMISSION_GRANTED ) {
            shareAdsJson = readShareAdsFile();
        }
        // A file that exists but parses to no items still leaves shareAds empty, because the
        // built-in list is used only when the text itself is null or empty.
        if (shareAdsJson!=null && shareAdsJson.length()>0){
            shareAds = parseShareAds(shareAdsJson);
        }else {

            // The counter runs from 12 to 17, giving six fixed entries: 12 to 16 each have their
            // own branch and the final else covers 17. Each entry gets a store link and a name but
            // no icon link or version.
            for (int i = 12; i < 18; i++) {
                AdItem adItem = new AdItem();
                String name = "";
                if (i == 12) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.bramevia.weddingvideomaker.wedding.video.maker.music.slideshow.editor");
                        name = "Wedding Video Maker";
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.weddingvideomaker.wedding.video.maker.music.slideshow.editor");
                        name = "Wedding Video Maker";
                    }
                } else if (i == 13) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.bramevia.birthdaywishesmaker.birtday.wishes.maker.photo.frames.greetings.video.cards.songs.editor");
                        name = "Birthday Wishes Maker";
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.birthdaywishesmaker.birtday.wishes.maker.photo.frames.greetings.video.cards.songs.editor");
                        name = "Birthday Wishes Maker";
                    }
                } else if (i == 14) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=bramevia.mobile_sim_and_location_info");
                        name = "Mobile, SIM and Location Info";
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=bramevia.mobile_sim_and_location_info");
                        name = "Mobile, SIM and Location Info";
                    }
                } else if (i == 15) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                        name = "Wild Animal Photo Editor";
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                        name = "Wild Animal Photo Editor";
                    }
                } else if (i == 16) {
                    try {
                        adItem.setPlayStoreLink("market://details?id=com.bramevia.pic_collage.photo_frames.photo_collage.pip.mirror.maker.editor");
                        name = "Pic collage";
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.pic_collage.photo_frames.photo_collage.pip.mirror.maker.editor");
                        name = "Pic collage";
                    }
                } else {
                    try {
                        adItem.setPlayStoreLink("market://details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                        name = "Cell Phone Location Tracker";
                    } catch (Exception e) {
                        e.printStackTrace();
                        adItem.setPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                        name = "Cell Phone Location Tracker";
                    }
                }

                // name is set in both the try and the catch of each branch, so every built-in item
                // gets a non-empty name.
                adItem.setAppName(name);
                this.shareAds.add(adItem);
            }
        }
        // With the six built-in items, the grid takes the expanded branch of adjustGridHeight.
        setupGrid(gridView, this.shareAds);

        // Created after the first setupGrid, so the poll only ever replaces a grid that is already
        // shown.
        scheduler = Executors.newScheduledThreadPool(5);

        // Checks every 2 seconds; once the flag is set, reloads the grid from the file and stops.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    // Runs on a pool thread every 2 seconds. Any exception is caught inside the
                    // task, because an exception escaping a scheduleAtFixedRate task stops all
                    // later runs.
                    public void run() {
                        try {
                            if (FrontActivity.isShareAdsUpdated()) {
                                System.out.println("AAAA loaded share");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Created inside runOnUiThread, so the Handler is bound to
                                        // the main looper and the delayed read and grid rebuild
                                        // run on the UI thread, 500 ms after the flag is seen.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                // readShareAdsFile returns an empty string rather
                                                // than null for a missing or unreadable file, so
                                                // length() is safe here, and an empty result keeps
                                                // the current grid.
                                                String downloadedString = readShareAdsFile();
                                                System.out.println("AAAA  length=" + downloadedString.length());
                                                if(downloadedString.length()>0){
                                                    System.out.println("AAAA  length>0");
                                                    shareAds = parseShareAds(downloadedString);
                                                    setupGrid(gridView, shareAds);
                                                }
                                                // Shutdown happens whether or not the file had
                                                // content, so one positive flag ends polling for the
                                                // rest of this activity's life.
                                                scheduler.shutdownNow();
                                            }
                                        }, 500);

                                    }
                                });
                            }else {
                                System.out.println("AAAA run share");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, 2, TimeUnit.SECONDS);


        // The click position indexes shareAds. Because setupGrid is always given shareAds itself,
        // the adapter and this list hold the same items. A link that does not resolve is only
        // logged.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    Uri uri = Uri.parse(shareAds.get(position).getPlayStoreLink());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only request code 1 produces a toast, and only the first result is looked at; an empty
     * grantResults, as when the request is cancelled, counts as denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            String message;
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                message = "Storage Permission denied.";
            } else {
                message = "Storage Permission granted.";
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests one unified native ad from the Mobile Ads SDK with the content unit id, and hides
     * the placeholder image right away. On success the ad replaces whatever the frame holds and
     * the loading label is hidden. On failure the listener does nothing, so the frame and the
     * loading label stay as they were.
     */
    private void loadNativeAds(FrameLayout frameLayout) {
        this.addImageView.setVisibility(View.GONE);

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // The previously held native ad is passed to destroy() before it is replaced, so only
                // the newest ad stays referenced.
                if (LaunchPage.this.nativeAd != null) {
                    LaunchPage.this.nativeAd.destroy();
                }
                LaunchPage.this.nativeAd = nativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LaunchPage.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                LaunchPage.this.bindNativeAdView(nativeAd, adView);
                // removeAllViews before addView keeps at most one ad view in the frame, also when
                // a later ad arrives.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                LaunchPage.this.adLoadView.setVisibility(View.GONE);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        // Each ad that loads runs the listener above on its own.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows an ad preloaded elsewhere: it finds the UnifiedNativeAdView with id ad inside the
     * inflated layout, binds it and puts the whole layout into the frame. An exception is logged;
     * if it happens before removeAllViews, the frame is left unchanged.
     */
    public void showNativeAd(FrameLayout frameLayout, UnifiedNativeAd nativeAd) {
        try {

            View adContentView = getLayoutInflater().inflate(R.layout.ad_unified, null);

            UnifiedNativeAdView adView = adContentView.findViewById(R.id.ad);

            bindNativeAdView(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adContentView);
            frameLayout.invalidate();
            this.addImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every asset view is registered on adView before setNativeAd, and each optional asset is
     * either filled and made visible or hidden. The loading label is hidden once the ad is
     * attached. Any exception, such as a layout missing one of the ids, is logged and ends binding
     * at that point.
     */
    private void bindNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        try {
            // The MediaView's children are added by the SDK; the listener sets adjustViewBounds on
            // any ImageView child, so an image asset keeps its aspect ratio inside the view's
            // bounds.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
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

            // Assets are found by id in the inflated layout and registered before any content is
            // set; the headline is the only asset filled without a null check.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Optional assets are hidden when the ad does not provide them.
            if (nativeAd.getBody() == null) {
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
                // The icon is removed with GONE and gives up its space, while the other missing
                // assets use INVISIBLE and keep theirs.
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

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Called after all asset views are set and filled, so the ad is attached to a fully
            // populated view.
            adView.setNativeAd(nativeAd);


            this.adLoadView.setVisibility(View.GONE);


            // Lifecycle callbacks are installed only when the ad has video content, and onVideoEnd
            // just defers to the default behaviour.
            VideoController videoController = nativeAd.getVideoController();

            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {

                        super.onVideoEnd();
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new ShareAdAdapter on each call, with 2 as its last argument, and then sizes the
     * grid. adjustGridHeight reads the shareAds field rather than the list passed here, so
     * shareAds must already hold that same list.
     */
    private void setupGrid(GridView gridview, ArrayList<AdItem> shareAdsList) {
        ShareAdAdapter shareAdAdapter = new ShareAdAdapter(getApplicationContext(), shareAdsList, 2);
        shareAdAdapter.notifyDataSetChanged();
        gridview.setAdapter(shareAdAdapter);
        adjustGridHeight();
    }

    /**
     * With up to six items the grid is given setExpanded(true). Above six it gets
     * setExpanded(false) and a fixed height equal to the display height divided by 2.25, at full
     * width.
     */
    private void adjustGridHeight(){
        if(shareAds.size()<=6){
            gridView.setExpanded(true);
            System.out.println("AAAA  size<6="+shareAds.size());
        }else{
            System.out.println("AAAA  size>6");
            gridView.setExpanded(false);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // For example, a display 1920 px tall gives 1920 / 2.25 = 853.33, which the int cast
            // truncates to 853 px.
            float heightPixels = displaymetrics.heightPixels / 2.25f;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)heightPixels);
            gridView.setLayoutParams(params);
        }

    }

    /**
     * Expects an object with a share_ads array. Each entry needs app_name, app_icon_link,
     * app_play_store_link and an int version_number; local_path_for_app_icon is optional. A
     * JSONException anywhere stops parsing and returns the items built so far, so the result may
     * be partial or empty but never null.
     */
    private ArrayList<AdItem> parseShareAds(String json){
        ArrayList<AdItem> shareAdItems = new ArrayList<>();
        try {

            JSONObject jsonResponse = new JSONObject(json);


            if (jsonResponse != JSONObject.NULL) {
                // getJSONArray throws when share_ads is absent or not an array, which lands in the
                // outer catch and yields an empty list.
                JSONArray resultArray = jsonResponse.getJSONArray("share_ads");


                if (resultArray != null && resultArray.length() > 0) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject shareAdObject = resultArray.getJSONObject(i);
                        if (shareAdObject != JSONObject.NULL) {


                            AdItem adItem = new AdItem();

                            adItem.setAppName(shareAdObject.getString(appNameKey));


                            adItem.setIconLink(shareAdObject.getString(appIconLinkKey));

                            // Read in its own try, so a missing local path only skips that field
                            // and the entry is still added.
                            try{
                                String localIconPath = shareAdObject.getString(localIconPathKey);
                                if(localIconPath !=null){
                                    adItem.setLocalIconPath(localIconPath);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }




                            adItem.setPlayStoreLink(shareAdObject.getString(playStoreLinkKey));

                            // getInt also accepts a numeric string; a non-numeric value throws and
                            // ends the parse at this entry.
                            adItem.setVersionNumber(shareAdObject.getInt(versionNumberKey));

                            shareAdItems.add(adItem);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareAdItems;
    }

    /**
     * Reads the whole share-ads file into one string and returns an empty string, never null, when
     * the file is missing or a read fails. Partial content from a failed read is discarded, so
     * callers see either the full text or nothing.
     */
    public String readShareAdsFile() {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        File file = new File(shareAdsFilePath);
        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));

                String line = "";
                // readLine drops line terminators and the lines are appended directly, so a file
                // holding "{" and "}" on two lines reads as "{}"; valid JSON needs no whitespace
                // between tokens, so it still parses.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (sb.length() > 0){
                    sb.delete(0, sb.length());
                }
            } finally {
                // The reader is closed in finally whether or not reading failed; a failure to
                // close is only logged.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Three outcomes: if the Facebook app is not installed, facebookPageUrl is returned; if it is
     * installed with a version code at or above the threshold, a facewebmodal link wrapping the
     * page URL is returned; an older installed app gets facebookAppUrl.
     */
    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + facebookPageUrl;
            }
            return facebookAppUrl;
        } catch (PackageManager.NameNotFoundException e) {
            return facebookPageUrl;
        }
    }

    /**
     * Request code 2 is the code onActivityResult matches for a gallery pick; the chooser wraps an
     * ACTION_PICK for any image type.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
    }

    /**
     * Handles four request codes in sequence. 10 finishes the screen; 2 turns a picked image into
     * pickedBitmap and opens ImageActivity; 3 copies returned content into tempPhotoFile and opens
     * the crop screen; 4 decodes the cropped file and opens EraserActivity. Every branch needs
     * RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                Uri selectedImage = imageReturnedIntent.getData();
                this.pickedImagePath = getPathFromUri(selectedImage);
                // When getPathFromUri finds no _data column or row, the URI's own path is used
                // instead.
                if (this.pickedImagePath == null && selectedImage != null) {
                    this.pickedImagePath = selectedImage.getPath();
                }
                if (this.pickedImagePath != null) {
                    // Called on the UI thread, so the runOnUiThread inside runs the decode at
                    // once, and pickedBitmap is set before ImageActivity is started below.
                    loadRotatedBitmap(this.pickedImagePath);
                    Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                    intent.putExtra("datafrom", "startgallery");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
            if (requestCode == 3) {
                // The output stream is opened before the null check on the input. When the input
                // is null, the temp file is created or truncated and the crop screen is still
                // started. Both streams are closed on every path.
                try (InputStream in = getContentResolver().openInputStream(imageReturnedIntent.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(this.tempPhotoFile)) {
                    if (in != null) {
                        MainActivity.copyStream(in, fileOutputStream);
                    }
                    startCropActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Everything below concerns the crop result; any other request code stops here.
        if (requestCode != 4) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Without an image-path extra the result is ignored; the extra's value is not read,
            // because tempPhotoFile is the file that gets decoded.
            if (imageReturnedIntent.getStringExtra("image-path") == null) {
                return;
            }
            imagePath = this.tempPhotoFile.getPath();
            // decodeFile returns null for a missing or undecodable file; editBitmap then becomes
            // null and EraserActivity is not started.
            editBitmap = BitmapFactory.decodeFile(imagePath);
            if (editBitmap != null) {
                startActivity(new Intent(getApplicationContext(), EraserActivity.class));

            }
        }
    }

    /**
     * Sends tempPhotoFile's path to CropImage along with scale, aspectX and aspectY of 0, and a
     * 720 by 720 output size; request code 4 routes the result to the crop branch of
     * onActivityResult.
     */
    private void startCropActivity() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", this.tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 720);
        startActivityForResult(intent, 4);
    }

    /**
     * The result is the first row's _data column, or null when the query yields no cursor, no
     * row or no _data column.
     */
    public String getPathFromUri(Uri contentUri) {
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        @SuppressWarnings("deprecation")
        Cursor cursor = managedQuery(contentUri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex("_data");
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    /**
     * Decodes a downsampled bitmap, then rotates it by 90, 180 or 270 degrees according to the
     * file's EXIF orientation. Any other orientation value, mirrored ones included, gives an
     * unrotated copy. A rotation of 90 or 270 swaps the sides, so a 1000 by 750 decode becomes 750
     * by 1000.
     */
    private void loadRotatedBitmap(final String filePath) {
        runOnUiThread(new Runnable() {
            public void run() {
                // When decoding fails, pickedBitmap is null; getWidth then throws, the Throwable
                // catch logs it and pickedBitmap stays null.
                LaunchPage.pickedBitmap = LaunchPage.this.decodeSampledBitmap(filePath);
                try {
                    // A file without the orientation tag yields ORIENTATION_NORMAL and falls to
                    // the default branch.
                    int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Matrix matrix = new Matrix();
                    Bitmap resizedBitmap;
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180.0f);
                            resizedBitmap = Bitmap.createBitmap(LaunchPage.pickedBitmap, 0, 0, LaunchPage.pickedBitmap.getWidth(), LaunchPage.pickedBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90.0f);
                            resizedBitmap = Bitmap.createBitmap(LaunchPage.pickedBitmap, 0, 0, LaunchPage.pickedBitmap.getWidth(), LaunchPage.pickedBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270.0f);
                            resizedBitmap = Bitmap.createBitmap(LaunchPage.pickedBitmap, 0, 0, LaunchPage.pickedBitmap.getWidth(), LaunchPage.pickedBitmap.getHeight(), matrix, true);
                            break;
                        default:
                            resizedBitmap = Bitmap.createBitmap(LaunchPage.pickedBitmap, 0, 0, LaunchPage.pickedBitmap.getWidth(), LaunchPage.pickedBitmap.getHeight(), matrix, true);
                            break;
                    }
                    // Reached only when createBitmap succeeds; an out-of-memory error there is
                    // caught by the Throwable handler and leaves the unrotated bitmap in
                    // pickedBitmap.
                    LaunchPage.pickedBitmap = resizedBitmap;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes two passes over the same URI: the first, with inJustDecodeBounds, only reads the
     * dimensions; the second decodes with the chosen power-of-two sample size. Returns null when
     * the file cannot be opened or read. Images with both sides at most 1024 px are decoded at
     * full size.
     */
    private Bitmap decodeSampledBitmap(String filePath) {
        double scale;
        int longerSide;
        Uri uri = getFileUri(filePath);
        int sampleSize = 1;
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                input.close();
            }
            // Power-of-two sample size that brings the longer side near 1024 px.
            if (options.outHeight > 1024 || options.outWidth > 1024) {
                if (options.outHeight > options.outWidth) {
                    scale = 1024.0d;
                    longerSide = options.outHeight;
                } else {
                    scale = 1024.0d;
                    longerSide = options.outWidth;
                }
                // Example: 4000 by 3000 gives d = 1024 / 4000 = 0.256; log base 0.5 of d is about
                // 1.97, which rounds to 2, so sampleSize is 4 and the bitmap is 1000 by 750. For
                // 1500 by 1000, d is about 0.683, the exponent 0.55 rounds to 1, so sampleSize is
                // 2 and the bitmap is 750 by 500.
                double d = scale / ((double) longerSide);
                sampleSize = (int) Math.pow(2.0d, (double) ((int) Math.round(Math.log(d) / Math.log(0.5d))));
            }
            // A fresh Options object, so inJustDecodeBounds is false and the second pass returns
            // real pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            input = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                input.close();
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the path as a file URI so that decodeSampledBitmap can open it through the content
     * resolver.
     */
    private Uri getFileUri(String filePath) {
        return Uri.fromFile(new File(filePath));
    }

    /**
     * position is not read; the drawer is closed whatever row was clicked.
     */
    private void closeDrawerList(int position) {
        this.drawerLayout.closeDrawer(this.drawerList);
    }

    /**
     * Adapter for the drawer rows. Positions here do not count the ListView header, so index 5 is
     * the separator.
     */
    private class MenuAdapter extends BaseAdapter {
        ArrayList<DrawerItem> items;

        MenuAdapter(ArrayList<DrawerItem> list) {
            this.items = list;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * The separator and the normal rows are two view types, so a recycled view is always of
         * the row's own kind; a normal row is filled again each time.
         */
        public int getViewTypeCount() {
            return 2;
        }

        public int getItemViewType(int position) {
            return position == 5 ? 1 : 0;
        }

        @SuppressLint({"InflateParams"})
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new view is inflated only when none is recycled, using the layout that matches the
            // position's view type.
            if (view == null) {
                if (position == 5) {
                    view = ((LayoutInflater) LaunchPage.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seperator, null);
                } else {
                    view = ((LayoutInflater) LaunchPage.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nav_list_adapter, null);
                }
            }
            // The separator row has no title or icon to fill; every other row takes its title and
            // icon id from the DrawerItem at the same index.
            if (position != 5) {
                ImageView img = view.findViewById(R.id.img);
                ((TextView) view.findViewById(R.id.name)).setText(this.items.get(position).getTitle());
                img.setImageResource(this.items.get(position).getIconResId());
            }
            return view;
        }
    }

    /**
     * One drawer row: its title and the icon resource id read from the drawer_menu array, or -1
     * when the array lacks that index.
     */
    private class DrawerItem {
        private int iconResId;
        private String title;

        DrawerItem(String title, int imageResId) {
            this.title = title;
            this.iconResId = imageResId;
        }

        String getTitle() {
            return this.title;
        }

        int getIconResId() {
            return this.iconResId;
        }
    }

    public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        public DrawerItemClickListener() {
        }

        /**
         * Each position opens its own destination: 2 rate, 3 share, 4 like page, 5 more apps, 7–9
         * other store pages, 10 the home screen. Any non-header click is recorded and passed to
         * closeDrawerList. A header click re-checks the last recorded row.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String shareTitle;
            if (position == 2) {
                try {
                    Uri uri = Uri.parse("market://details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(uri);
                    LaunchPage.this.startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (position == 3) {
                try {
                    shareTitle = LaunchPage.this.getString(R.string.share_title);
                    String shareTextPrefix = LaunchPage.this.getString(R.string.share_text_prefix);
                    String shareTextContent = LaunchPage.this.getString(R.string.share_text_content);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix + shareTextContent);
                    LaunchPage.this.startActivity(Intent.createChooser(shareIntent, LaunchPage.this.getTitle()));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (position == 4) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(LaunchPage.this.getFacebookUrl(LaunchPage.this)));
                    LaunchPage.this.startActivity(intent);
                } catch (Exception e3) {
                    Toast.makeText(LaunchPage.this.getApplicationContext(), "Facebook Not Found or Disabled", Toast.LENGTH_SHORT).show();
                }
            }
            if (position == 5) {
                try {
                    Uri uri = Uri.parse("market://search?q=pub:ExampleStudio&hl=en");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(uri);
                    LaunchPage.this.startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (position == 7) {
                try {
                    Uri uri = Uri.parse("market://details?id=com.bramevia.name.photo.art.creation.photos.editor");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(uri);
                    LaunchPage.this.startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (position == 8) {
                try {
                    Uri uri = Uri.parse("market://details?id=com.bramevia.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(uri);
                    LaunchPage.this.startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (position == 9) {
                try {
                    Uri uri = Uri.parse("market://details?id=s.hd_live_wallpaper.birthday_greeting_cards_maker");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(uri);
                    LaunchPage.this.startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Exit sends the user to the launcher home screen; this activity itself is not
            // finished.
            if (position == 10) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LaunchPage.this.startActivity(startMain);
            }
            // Any row other than the header, the separator at 6 included, is stored as the current
            // position, and the drawer closes.
            if (position != 0) {
                LaunchPage.this.currentDrawerPosition = position;
                LaunchPage.this.closeDrawerList(position);
                return;
            }
            // A header tap leaves the drawer open and checks the last stored row again, which is 1
            // by default.
            LaunchPage.this.drawerList.setItemChecked(LaunchPage.this.currentDrawerPosition, true);
        }
    }
}
