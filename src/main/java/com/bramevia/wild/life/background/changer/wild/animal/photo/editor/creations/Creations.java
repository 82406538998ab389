/*
 * Shows the images saved in the app's photo folder as a two-column grid, and mixes native ads into
 * the grid when the device is online and ads were loaded earlier in FrontActivity. onCreate first
 * rebuilds the static imagePaths list through loadGalleryFiles, then picks one of two adapters and
 * records the choice in adapterType, which the ActionModeCallback and the toggle helpers read to
 * know whose selection to use. A long press opens a contextual action mode, later taps toggle
 * items until the selection is empty, and the mode's menu deletes or shares the chosen files.
 * Outside selection mode a tap opens ImageViewPager, in most branches behind an interstitial held
 * in SplashScreenActivity whose close listener is set before it is shown. With no images, the
 * screen shows an empty state and a single native ad card.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.AdSlot;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.FrontActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.SplashScreenActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Creations extends AppCompatActivity {
    TextView emptyText, adAttributionText;
    /**
     * Set to "online" when CreationsAdapter2 with ad entries is in use and "offline" for the plain
     * CreationsAdapter; it stays null when there are no images, which is also the only case in
     * which no adapter is created and no action mode can start.
     */
    String adapterType;
    Point thumbSize;
    /**
     * Name of the SharedPreferences file that onCreate opens into prefs.
     */
    public final String ratePrefsName = "rate_dailog_";
    /**
     * The native ad from the latest requestNativeAd load, kept so it can be destroyed before the
     * next one replaces it.
     */
    private UnifiedNativeAd nativeAd;
    TextView adLoadingText;
    CardView adCard;
    private CreationsAdapter offlineAdapter;
    private CreationsAdapter2 onlineAdapter;
    /**
     * Rebuilt on every share action, so Uris from an earlier share are not sent again.
     */
    ArrayList<Uri> shareUris = new ArrayList<>();
    /**
     * Non-null only while the contextual selection mode is open; onDestroyActionMode resets it,
     * and the click handlers use it to tell selecting apart from viewing.
     */
    private ActionMode actionMode;
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    ImageView noImagesView;
    /**
     * Grid entries for CreationsAdapter2: an Integer image index for each picture, plus an ad
     * object in front of every ninth slot.
     */
    private List<Object> galleryItems = new ArrayList<>();
    /**
     * Parallel to galleryItems: 0 for each ad entry and the image's original index for each image
     * entry.
     */
    private List<Integer> itemTypes = new ArrayList<>();
    /**
     * Number of ads preloaded in FrontActivity.loadedNativeAds, read in onCreate; insertRandomAds
     * needs it above zero for Random.nextInt.
     */
    public int adCount = 0;
    /**
     * Absolute paths of the saved images, newest first, cleared and refilled by loadGalleryFiles;
     * selected adapter positions are used as indexes into it.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * The raw folder listing from the last loadGalleryFiles run that found the folder.
     */
    static File[] imageFiles;
    SharedPreferences prefs;
    /**
     * Holder taken from SplashScreenActivity.nativeAdHolders when the gallery is empty; its ad is
     * shown directly if isRecorded reports true.
     */
    AdSlot adHolder;

    /**
     * Both overrides hand the toolbar to the AppCompat delegate, which owns the action bar for
     * this activity.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /**
     * Drives the contextual bar opened by a long press: it inflates the delete/share menu, acts on
     * the current selection of whichever adapter adapterType names, and clears that selection when
     * the bar closes.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        private final String tag = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("Select Items");
            // The mode only starts from a long press that selects one item, so the subtitle begins
            // in the singular; toggleOnlineItem and toggleOfflineItem update it afterwards.
            mode.setSubtitle("1 item selected");
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.gallery_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change, so the invalidate calls
            // in the toggle helpers leave the inflated menu as it is.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            int id = item.getItemId();

            // Selected adapter positions are turned into file paths up front, so the delete and
            // share branches, including the dialog's later button click, work on one fixed list.
            final ArrayList<String> selectedImagePaths = new ArrayList<String>();
            if (adapterType.equals("online")) {
                for (int i = 0; i < onlineAdapter.getSelectedItems().size(); i++) {
                    selectedImagePaths.add(imagePaths.get(onlineAdapter.getSelectedItems().get(i)));
                }
            } else {
                for (int i = 0; i < offlineAdapter.getSelectedItems().size(); i++) {
                    selectedImagePaths.add(imagePaths.get(offlineAdapter.getSelectedItems().get(i)));
                }
            }

            final int count = selectedImagePaths.size();
            if (id == R.id.delete1) {

                final Dialog dialog = new Dialog(Creations.this);
                // requestFeature has to run before setContentView, because the window rejects
                // feature requests once content has been added.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_completed);
                // Not cancelable, so only the two buttons close the dialog.
                dialog.setCancelable(false);

                TextView dialogueText;

                dialogueText = dialog.findViewById(R.id.dialouge_text);
                // For several files the count is built into the text, e.g. 3 selected gives
                // "delete this 3 images?"; a single file gets the singular wording below.
                // Html.fromHtml renders the font tags as black text.
                String informationText = "<font color='#000000'> Are you sure you want to delete this </font></font><font color='#000000'>" + count + "<font color='#000000'> images? </font>";

                if (count == 1) {
                    informationText = "<font color='#000000'>Are you sure you want to delete this image?</font>";
                }

                dialogueText.setText(Html.fromHtml(informationText));
                // A transparent window background lets the custom layout show without the default
                // dialog frame behind it.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.cancel();
                        // Each deletion is followed by a media scan broadcast for the same path,
                        // so the system media index also drops the removed file.
                        for (int i = 0; i < selectedImagePaths.size(); i++) {
                            new File(selectedImagePaths.get(i)).delete();
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(selectedImagePaths.get(i)))));
                        }
                        // Restarting this activity with CLEAR_TOP and finishing the current one
                        // reruns onCreate, which reloads imagePaths and rebuilds the grid without
                        // the deleted files.
                        Intent intent = new Intent(getApplicationContext(), Creations.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        mode.finish();
                        finish();
                    }
                });
                dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();


            } else if (id == R.id.share1) {
                // From API 23 on, the files are shared as content Uris from the app's FileProvider
                // authority; older versions get plain file Uris.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Calling removeAll with the list itself empties it before the new Uris are
                    // added.
                    shareUris.removeAll(shareUris);
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        File file = new File(selectedImagePaths.get(i));
                        Uri photoURI = FileProvider.getUriForFile(Creations.this, "com.bramevia.wild.life.background.changer.wild.animal.photo.editor.provider", file);
                        shareUris.add(photoURI);
                    }

                } else {
                    shareUris.removeAll(shareUris);
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        shareUris.add(Uri.fromFile(new File(selectedImagePaths.get(i))));
                    }
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share images to.."));


                // Closing the mode after sharing runs onDestroyActionMode, which clears the
                // selection. Delete finishes the mode only from the dialog's positive button, so
                // pressing the negative button keeps the selection.
                mode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Every way the bar closes passes through here, including the selection count dropping
            // to zero. Clearing the selection and nulling actionMode lets the next long press
            // start a fresh mode.
            if (adapterType.equals("online")) {
                onlineAdapter.clearSelection();
            } else {
                offlineAdapter.clearSelection();
            }
            actionMode = null;
        }
    }

    /**
     * Loads one native ad for the unit id in resources and, once it arrives, replaces the contents
     * of adContainer with a filled ad_unified view and hides the loading text. The failure
     * listener does nothing, so after a failed load the container and the loading text stay as
     * they were.
     */
    private void requestNativeAd(final FrameLayout adContainer) {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // The previous ad is destroyed before the reference is overwritten, so at most one
                // ad loaded here is held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }

                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateNativeAdView(unifiedNativeAd, adView);

                // Removing old children first leaves the container holding only the newest ad
                // view.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                adLoadingText.setVisibility(View.GONE);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view of the layout with adView, fills it from nativeAd or hides it when
     * that asset is missing, and then binds the ad. Any exception, such as a view of an unexpected
     * type in the layout, is printed and leaves the view partly filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // Images the SDK adds inside the MediaView get adjustViewBounds, so they keep their
            // aspect ratio within the space they are given.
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

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // A missing text asset becomes INVISIBLE, so it keeps its space and the layout does
            // not shift; among the assets here only the icon uses GONE.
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
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // setNativeAd comes after every asset view is registered and filled, so the SDK binds
            // to the complete view.
            adView.setNativeAd(nativeAd);
            // The loading text is hidden here as well, because showNativeAd reaches this method
            // without going through requestNativeAd's listener.
            adLoadingText.setVisibility(View.GONE);


            // The lifecycle callback only calls the default behaviour, so video content needs no
            // extra handling.
            VideoController vc = nativeAd.getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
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
     * Used by both ad-mixed grids. It toggles one position and keeps the bar in step: zero
     * selected closes the mode, one shows "1 item selected", and more shows for example "3 items
     * selected". actionMode must be non-null when this is called, which the click handlers make
     * sure of.
     */
    private void toggleOnlineItem(int position) {
        onlineAdapter.toggleSelection(position);
        int count = onlineAdapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
        } else if (count == 1) {
            actionMode.setSubtitle(String.valueOf(count) + " item" + " selected");
        } else {
            actionMode.setSubtitle(String.valueOf(count) + " items" + " selected");
            actionMode.invalidate();
        }
        onlineAdapter.notifyChanges();
    }

    /**
     * Same steps as toggleOnlineItem, run against the plain CreationsAdapter.
     */
    private void toggleOfflineItem(int position) {
        offlineAdapter.toggleSelection(position);
        int count = offlineAdapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
        } else if (count == 1) {
            actionMode.setSubtitle(String.valueOf(count) + " item" + " selected");
        } else {
            actionMode.setSubtitle(String.valueOf(count) + " items" + " selected");
            actionMode.invalidate();
        }
        offlineAdapter.notifyChanges();
    }

    /**
     * Builds galleryItems and itemTypes with one entry per image, then puts a randomly chosen
     * preloaded ad in front of every ninth slot. The loop bound grows as ads go in. For 10 images,
     * an ad is inserted at 0 (size 11) and the next at 9 (size 12), and the loop ends at i = 18,
     * leaving ads at 0 and 9 and images in the other ten slots. The same ad may be picked more
     * than once.
     */
    private void insertRandomAds() {
        for (int i = 0; i < imagePaths.size(); i++) {
            galleryItems.add(i);
            // add(i, i) on a list of size i appends, so each image slot stores its own index.
            itemTypes.add(i, i);
        }

        Random random = new Random();

        // An ad entry goes in front of every ninth grid position
        for (int i = 0; i < galleryItems.size(); i++) {
            if (i % 9 == 0) {
                // adCount is the size of FrontActivity.loadedNativeAds and is above zero whenever
                // onCreate calls this method, as nextInt requires.
                int position = random.nextInt(adCount);
                galleryItems.add(i, FrontActivity.loadedNativeAds.get(position));
                itemTypes.add(i, 0);
            }
        }
    }

    /**
     * Same slot layout as insertRandomAds, but every ad slot holds the single
     * FrontActivity.nativeAd. onCreate uses it when no preloaded list exists but the popup ad has
     * loaded.
     */
    private void insertAdPlaceholders() {
        for (int i = 0; i < imagePaths.size(); i++) {
            galleryItems.add(i);
            itemTypes.add(i, i);
        }

        for (int i = 0; i < galleryItems.size(); i++) {
            if (i % 9 == 0) {
                galleryItems.add(i, FrontActivity.nativeAd);
                itemTypes.add(i, 0);
            }
        }
    }

    /**
     * Shows an already-loaded native ad: it inflates a fresh ad_unified layout, fills the view
     * with id ad inside it, and swaps the result into adContainer. Exceptions are printed, and if
     * one occurs before the swap the container keeps its old content.
     */
    public void showNativeAd(FrameLayout adContainer, UnifiedNativeAd nativeAd) {
        try {
            final View ad = getLayoutInflater().inflate(R.layout.ad_unified, null);
            populateNativeAdView(nativeAd, (UnifiedNativeAdView) ad.findViewById(R.id.ad));
            adContainer.removeAllViews();
            adContainer.addView(ad);
            adContainer.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds imagePaths from the app's folder under external storage, newest file first. When
     * the folder is not a directory, imagePaths stays empty, and onCreate treats that as the empty
     * gallery.
     */
    public void loadGalleryFiles() {
        imagePaths.removeAll(imagePaths);
        File docsFolder = new File(Environment.getExternalStorageDirectory(), "/Wild Animal Photo Editor/");

        if (docsFolder.isDirectory()) {
            imageFiles = docsFolder.listFiles();

            // Newest files first
            Arrays.sort(imageFiles, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {

                    // Descending by modification time: a file changed at 2000 ms compared with one
                    // changed at 1000 ms returns -1, so the newer file sorts first; equal times
                    // return 0.
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
            for (File file : imageFiles) {
                imagePaths.add(file.getAbsolutePath());
            }
        }

    }

    /**
     * When an interstitial exists, its close listener is set to finish this screen, count the show
     * and load the next ad; the ad is then shown if it has loaded, otherwise the screen finishes
     * at once. With no interstitial the screen simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (SplashScreenActivity.interstitialAd != null) {
            SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                    SplashScreenActivity.adShownCount++;
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("DA5E542493449D644B84CAB5409626D4").build();
                    SplashScreenActivity.interstitialAd.loadAd(adRequest);
                }
            });
        } else {
            finish();
        }

        if (SplashScreenActivity.adShownCount == 0 || SplashScreenActivity.adShownCount > 0) {
            // A missing interstitial means finish already ran in the branch above.
            if (SplashScreenActivity.interstitialAd == null) return;
            if (SplashScreenActivity.interstitialAd.isLoaded()) {
                SplashScreenActivity.interstitialAd.show();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        loadGalleryFiles();

        noImagesView = findViewById(R.id.no_images);
        // The empty-state image is a square one third of the screen width, e.g. 360 by 360 pixels
        // on a 1080-pixel-wide screen.
        noImagesView.getLayoutParams().width = displayMetrics.widthPixels / 3;
        noImagesView.getLayoutParams().height = displayMetrics.widthPixels / 3;

        adCard = findViewById(R.id.ad_card);
        adAttributionText = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        final FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // Without a connection no ad is shown, so the ad card and the empty-state image are
        // hidden; the no-images branch at the end shows the image again.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            adCard.setVisibility(View.GONE);
            noImagesView.setVisibility(View.GONE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("My Creations");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        adCard = findViewById(R.id.ad_card);
        adAttributionText = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        final FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);

        ConnectivityManager cm1 = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo1 = cm1.getActiveNetworkInfo();

        // Connected with no images, the ad card stays visible and gets a native ad: the ad from
        // the holder at index 3 of SplashScreenActivity.nativeAdHolders if that holder recorded
        // one, otherwise a fresh request. Connected with images, the card is hidden because the
        // ads go into the grid instead.
        if (networkInfo1 != null && networkInfo1.isConnectedOrConnecting()) {
            if (imagePaths.size() == 0) {
                if (SplashScreenActivity.nativeAdHolders != null && SplashScreenActivity.nativeAdHolders.size() > 0) {
                    adHolder = SplashScreenActivity.nativeAdHolders.get(3);
                    if (adHolder.isRecorded()) {
                        adLoadingText.setVisibility(View.GONE);
                        showNativeAd(fl_adplaceholder, adHolder.getNativeAd());
                    } else {
                        if (networkInfo1.isConnectedOrConnecting()) {
                            requestNativeAd(fl_adplaceholder);
                        }
                    }
                } else {
                    if (networkInfo1.isConnectedOrConnecting()) {
                        requestNativeAd(fl_adplaceholder);
                    }
                }
            } else {
                adCard.setVisibility(View.GONE);
                noImagesView.setVisibility(View.GONE);
            }
        } else {
            adCard.setVisibility(View.GONE);
            noImagesView.setVisibility(View.GONE);
        }

        emptyText = findViewById(R.id.textempty);
        thumbSize = new Point();
        thumbSize.set(200, 200);
        prefs = getSharedPreferences(ratePrefsName, Context.MODE_PRIVATE);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        if (imagePaths.size() != 0) {
            emptyText.setVisibility(View.INVISIBLE);
            noImagesView.setVisibility(View.GONE);

            // When images exist and the device is online there are three grid setups: preloaded
            // ads mixed in at random, the plain grid when no ad is available, or the single popup
            // ad repeated. Offline always uses the plain grid, whose taps open the viewer without
            // an interstitial.
            if (networkInfo1 != null && networkInfo1.isConnectedOrConnecting()) {
                adCount = FrontActivity.loadedNativeAds.size();
                if (adCount > 0) {
                    insertRandomAds();
                    CreationsAdapter2.GalleryViewHolder.OnGalleryItemListener listener = new CreationsAdapter2.GalleryViewHolder.OnGalleryItemListener() {
                        public void onItemClick(int position) {

                            // In selection mode a tap toggles the item. Otherwise the
                            // interstitial's close listener is set first, so that if
                            // showAdOrOpenViewer shows the ad, closing it opens ImageViewPager at
                            // this position, sets FrontActivity.adCount to 1, restarts the splash
                            // timer and loads the next interstitial.
                            if (actionMode != null) {
                                toggleOnlineItem(position);
                            } else {
                                if (SplashScreenActivity.interstitialAd != null) {
                                    SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();

                                            FrontActivity.adCount = 1;
                                            Intent i = new Intent(Creations.this.getApplicationContext(), ImageViewPager.class);
                                            i.putExtra("position", position);
                                            i.putExtra("from", "gallery");
                                            startActivity(i);
                                            SplashScreenActivity.adShownCount++;
                                            if (SplashScreenActivity.splashTimer != null) {
                                                SplashScreenActivity.splashTimer.start();
                                            }

                                            AdRequest adRequest = new AdRequest.Builder().addTestDevice("DA5E542493449D644B84CAB5409626D4").build();
                                            SplashScreenActivity.interstitialAd.loadAd(adRequest);
                                        }
                                    });
                                }

                                showAdOrOpenViewer(position);

                            }
                        }

                        // The first long press opens the action mode before toggling, since the
                        // toggle helpers write to actionMode.
                        public boolean onItemLongClick(int position) {
                            if (actionMode == null) {
                                actionMode = startSupportActionMode(actionModeCallback);
                            }
                            toggleOnlineItem(position);
                            return true;
                        }
                    };

                    onlineAdapter = new CreationsAdapter2(listener, this, galleryItems, itemTypes);

                    // Two columns; the lookup below gives an entry of view type 0 one column and
                    // an entry of type 1 the full row.
                    GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                    GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            switch (onlineAdapter.getItemViewType(position)) {
                                case 0:
                                    return 1;
                                case 1:
                                    return 2;
                                default:
                                    return -1;
                            }
                        }
                    };

                    manager.setSpanSizeLookup(lookup);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(onlineAdapter);
                    // Set after the adapter is attached, so the action mode callback reads the
                    // selection of the adapter actually shown.
                    adapterType = "online";
                } else {
                    // With no preloaded list and no popup ad there is nothing to insert, so the
                    // plain grid is used, with the same interstitial handling on taps.
                    if (!FrontActivity.popupAdLoaded) {
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                        CreationsAdapter.CreationViewHolder.ItemActionListener itemActionListener = new CreationsAdapter.CreationViewHolder.ItemActionListener() {
                            public void onItemClick(int position) {

                                if (actionMode != null) {
                                    toggleOfflineItem(position);
                                } else {
                                    if (SplashScreenActivity.interstitialAd != null) {
                                        SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();

                                                FrontActivity.adCount = 1;
                                                Intent i = new Intent(Creations.this.getApplicationContext(), ImageViewPager.class);
                                                i.putExtra("position", position);
                                                i.putExtra("from", "gallery");
                                                startActivity(i);
                                                SplashScreenActivity.adShownCount++;
                                                if (SplashScreenActivity.splashTimer != null) {
                                                    SplashScreenActivity.splashTimer.start();
                                                }

                                                AdRequest adRequest = new AdRequest.Builder().addTestDevice("DA5E542493449D644B84CAB5409626D4").build();
                                                SplashScreenActivity.interstitialAd.loadAd(adRequest);
                                            }
                                        });
                                    }

                                    showAdOrOpenViewer(position);

                                }
                            }

                            public boolean onItemLongClick(int position) {
                                if (actionMode == null) {
                                    actionMode = startSupportActionMode(actionModeCallback);
                                }
                                toggleOfflineItem(position);
                                return true;
                            }
                        };
                        offlineAdapter = new CreationsAdapter(itemActionListener, this);
                        recyclerView.setAdapter(offlineAdapter);
                        adapterType = "offline";
                    } else {
                        // The popup ad has loaded, so its single ad fills every ad slot; clicks
                        // and selection work as in the randomly mixed grid.
                        insertAdPlaceholders();
                        CreationsAdapter2.GalleryViewHolder.OnGalleryItemListener listener = new CreationsAdapter2.GalleryViewHolder.OnGalleryItemListener() {
                            public void onItemClick(int position) {

                                if (actionMode != null) {
                                    toggleOnlineItem(position);
                                } else {
                                    if (SplashScreenActivity.interstitialAd != null) {
                                        SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();

                                                FrontActivity.adCount = 1;
                                                Intent i = new Intent(Creations.this.getApplicationContext(), ImageViewPager.class);
                                                i.putExtra("position", position);
                                                i.putExtra("from", "gallery");
                                                startActivity(i);
                                                SplashScreenActivity.adShownCount++;
                                                if (SplashScreenActivity.splashTimer != null) {
                                                    SplashScreenActivity.splashTimer.start();
                                                }

                                                AdRequest adRequest = new AdRequest.Builder().addTestDevice("DA5E542493449D644B84CAB5409626D4").build();
                                                SplashScreenActivity.interstitialAd.loadAd(adRequest);
                                            }
                                        });
                                    }

                                    showAdOrOpenViewer(position);

                                }
                            }

                            public boolean onItemLongClick(int position) {
                                if (actionMode == null) {
                                    actionMode = startSupportActionMode(actionModeCallback);
                                }
                                toggleOnlineItem(position);
                                return true;
                            }
                        };

                        onlineAdapter = new CreationsAdapter2(listener, this, galleryItems, itemTypes);

                        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                switch (onlineAdapter.getItemViewType(position)) {
                                    case 0:
                                        return 1;
                                    case 1:
                                        return 2;
                                    default:
                                        return -1;
                                }
                            }
                        };

                        manager.setSpanSizeLookup(lookup);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(onlineAdapter);

                        adapterType = "online";
                    }
                }
            } else {
                // Offline: the plain grid, where a tap outside selection mode opens the viewer
                // directly.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                CreationsAdapter.CreationViewHolder.ItemActionListener itemActionListener = new CreationsAdapter.CreationViewHolder.ItemActionListener() {
                    public void onItemClick(int position) {
                        if (actionMode != null) {
                            toggleOfflineItem(position);
                        } else {
                            Intent i = new Intent(getApplicationContext(), ImageViewPager.class);
                            i.putExtra("position", position);
                            i.putExtra("from", "gallery");
                            startActivity(i);
                        }
                    }

                    public boolean onItemLongClick(int position) {
                        if (actionMode == null) {
                            actionMode = startSupportActionMode(actionModeCallback);
                        }
                        toggleOfflineItem(position);
                        return true;
                    }
                };

                offlineAdapter = new CreationsAdapter(itemActionListener, this);
                recyclerView.setAdapter(offlineAdapter);
                adapterType = "offline";
            }
        } else {
            // No images: the empty-state image and text are shown, even if the offline check hid
            // the image earlier.
            noImagesView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it gets the same interstitial
        // handling as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An adCount of 0 means no interstitial has been closed yet; then, or once the timer has run
     * out, a loaded ad is shown and the viewer opens from its onAdClosed. Otherwise, or with no
     * interstitial loaded, the viewer opens straight away.
     */
    private void showAdOrOpenViewer(int position) {
        if (SplashScreenActivity.interstitialAd != null && (FrontActivity.adCount == 0 || SplashScreenActivity.timerFinished)
                && SplashScreenActivity.interstitialAd.isLoaded()) {
            // The viewer is not opened here; the onAdClosed listener that the tap handler set
            // opens it once the ad is dismissed.
            SplashScreenActivity.interstitialAd.show();
        } else {
            Intent i = new Intent(getApplicationContext(), ImageViewPager.class);
            i.putExtra("position", position);
            i.putExtra("from", "gallery");
            startActivity(i);
        }
    }
}
