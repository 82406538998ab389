/*
 * Lets the user pick a sticker from one of eleven categories and returns its position to the
 * caller through setResult. onCreate maps the "stick" extra to a BackgroundCatalog array and then
 * picks a display. When online with native ads loaded, or with recyclerGridEnabled set, that is a
 * three-column RecyclerView with a native-ad slot every tenth cell; otherwise it is a plain
 * GridView. Some categories are locked behind the shared MainActivity.rewardedAd video; watching
 * it to the end returns the sticker and records the category as unlocked. Unlocked categories
 * persist as a JSON array of integers in the "position" preferences file and are read once per
 * creation.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Stickers_grid extends AppCompatActivity implements BackgroundGridAdapter.OnItemClickListener {

    /**
     * Default preferences; unlock state is kept in the separate "position" file, not here.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Category index from the "stick" extra; it selects the sticker array and decides whether taps
     * are locked.
     */
    int selectedCategory;
    /**
     * Last tapped position, kept so the rewarded-video close callback can return it after the
     * video ends.
     */
    int selectedPosition;
    private int frontImageCount;

    /**
     * Static, so it holds the most recently chosen category's array across instances; the GridView
     * paths also send it back as the "length" extra.
     */
    public static int[] stickerResources;

    GridView framesGrid;

    private BackgroundGridAdapter stickerAdapter;
    private RecyclerView recyclerView;
    /**
     * Cells shown by the recycler adapter: Integer sticker indices, plus FrontActivity.nativeAd at
     * each ad slot. indexItems runs parallel, holding the sticker index or 0 for an ad slot.
     */
    private List<Object> displayItems = new ArrayList<>();
    private List<Object> placeholderItems = new ArrayList<>();
    private List<Object> indexItems = new ArrayList<>();

    /**
     * Holds category numbers rather than grid positions, because saveUnlockedPosition is called
     * with selectedCategory.
     */
    ArrayList<Integer> unlockedPositions = new ArrayList<>();

    /**
     * 0 until onRewarded sets it to 1; read when the video closes to decide whether to unlock.
     */
    public int rewardEarned;

    /**
     * First appends 0..n-1 to both lists, then inserts an ad at every index divisible by 10; each
     * insert grows the list by one, so the loop also reaches the new tail. For 20 stickers, ads go
     * in at 0, 10 and 20, giving 23 cells, with sticker 0 at cell 1 and sticker 9 at cell 11.
     */
    private void populateGridWithAds(int[] stickerIds) {
        for (int i = 0; i < stickerIds.length; i++) {
            displayItems.add(i);
            indexItems.add(i, i);
        }

        // Every tenth slot holds an ad placeholder
        for (int i = 0; i < displayItems.size(); i++) {
            if (i % 10 == 0) {
                displayItems.add(i, FrontActivity.nativeAd);
                indexItems.add(i, 0);
            }
        }
    }

    /**
     * Builds the same interleaved layout as populateGridWithAds, ad slots included;
     * showStickersWithoutAds uses it.
     */
    private void populateGrid(int[] stickerIds) {

        for (int i = 0; i < stickerIds.length; i++) {
            displayItems.add(i);
            indexItems.add(i, i);
        }
        for (int i = 0; i < displayItems.size(); i++) {
            if (i % 10 == 0) {
                displayItems.add(i, FrontActivity.nativeAd);
                indexItems.add(i, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_frames);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        String title = null;


        setupToolbar();


        framesGrid = findViewById(R.id.gridview_frames);
        framesGrid.setVisibility(View.VISIBLE);
        // The caller must start this screen with extras; a missing "stick" key reads as 0, the
        // wild category.
        Bundle bundle= getIntent().getExtras();
        selectedCategory = bundle.getInt("stick");
        switch (selectedCategory){
            case 0:
                stickerResources=BackgroundCatalog.wildIds;
                title="Select Wild Animals Stickers";
                break;
            case 1:
                stickerResources=BackgroundCatalog.domesticIds;
                title="Select Domestic Animals Stickers";
                break;
            case 2:
                stickerResources=BackgroundCatalog.dinoserIds;
                title="Select Dinosers Stickers";
                break;
            case 3:
                stickerResources=BackgroundCatalog.birdIds;
                title="Select Birds Stickers";
                break;
            case 4:
                stickerResources=BackgroundCatalog.treeIds;
                title="Select Trees Stickers";
                break;
            case 5:
                stickerResources=BackgroundCatalog.waterfallIds;
                title="Select Waterfalls Stickers";
                break;
            case 6:
                stickerResources=BackgroundCatalog.rockIds;
                title="Select Rocks Stickers";
                break;
                case 7:
                stickerResources=BackgroundCatalog.birthdayIds;
                title="Select Birthday Stickers";
                break;
            case 8:
                stickerResources=BackgroundCatalog.mountainIds;
                title="Select Mountains Stickers";
                break;
            case 9:
                stickerResources=BackgroundCatalog.flowerIds;
                title="Select Flower Stickers";
                break;
            case 10:
                stickerResources=BackgroundCatalog.smileyIds;
                title="Select Smiley Stickers";
                break;
            // Any category outside 0..10 falls back to the smiley stickers under a generic title.
            default:
                stickerResources=BackgroundCatalog.smileyIds;
                title="Select Stickers";
                break;

        }

        setTitle(title);
        // Adapter for the GridView layout; it is built up front, but only the GridView paths
        // attach it.
        ThumbnailAdapterThird framesAdapter = new ThumbnailAdapterThird(this, stickerResources, getResources());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        recyclerView = findViewById(R.id.recyclerView);


        // Read once at creation; an unlock saved by the reward callback is not reloaded into this
        // list, because the screen finishes right after saving it.
        unlockedPositions = loadUnlockedPositions();


        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Online branch: the display depends on whether FrontActivity already holds native ads.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            if (FrontActivity.loadedNativeAds.size() > 0) {

                // The recycler paths lock only categories above 4, matching onItemClick; the video
                // is preloaded only while the category is still locked.
                if (selectedCategory > 4 && !unlockedPositions.contains(selectedCategory)) {
                    loadRewardedVideo();
                }
                showStickers(stickerResources);
            } else {
                // With no native ads yet, recyclerGridEnabled still selects the recycler layout;
                // otherwise the plain GridView is used.
                if (FrontActivity.recyclerGridEnabled) {
                    if (selectedCategory > 4 && !unlockedPositions.contains(selectedCategory)) {
                        loadRewardedVideo();
                    }
                    showStickersWithoutAds(stickerResources);

                } else {
                    framesGrid.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    framesGrid.setAdapter(framesAdapter);
                    // This path locks categories 4 and up, so their video is loaded here too.
                    if (selectedCategory >= 4 && !unlockedPositions.contains(selectedCategory)) {
                        loadRewardedVideo();
                    }

                    framesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                final int position, long id) {

                            // The GridView path locks categories 4 and up, while the recycler path
                            // locks only those above 4, so category 4 behaves differently on the
                            // two paths. An unlocked category returns at once; the reward
                            // returns the tapped position.
                            selectedPosition = position;
                            if (selectedCategory < 4 || unlockedPositions.contains(selectedCategory)) {

                                // Unlocked result carries the tapped position, the whole sticker
                                // array as "length" and a "value" of 1.
                                Intent intent = new Intent();
                                intent.putExtra("frames_position", position);
                                intent.putExtra("length", stickerResources);
                                intent.putExtra("value",1);

                                setResult(RESULT_OK, intent);

                                finish();
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            } else {
                                // Locked: a non-cancellable dialog with a transparent window
                                // background asks the user to watch the video; only its two
                                // buttons close it.
                                final Dialog dialog = new Dialog(Stickers_grid.this);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                                dialog.setContentView(R.layout.custom_dialog_rvedio);

                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                View dialogButton = dialog.findViewById(R.id.positive_button);

                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Shows the video if it is ready; otherwise a second
                                        // dialog offers one button that closes both that dialog
                                        // and this screen.
                                        if (MainActivity.rewardedAd.isLoaded()) {
                                            MainActivity.rewardedAd.show();
                                        } else {
                                            final Dialog dialog = new Dialog(Stickers_grid.this);
                                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                                            dialog.setContentView(R.layout.custom_dialog_rvedio_no_net);

                                            dialog.setCancelable(false);
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            View dialogButton = dialog.findViewById(R.id.positive_button);

                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    dialog.dismiss();
                                                    Stickers_grid.this.finish();
                                                }
                                            });
                                            dialog.show();
                                        }


                                        // Dismisses the outer watch-video dialog in both branches;
                                        // the no-net dialog is a separate local declared inside
                                        // the else block.
                                        dialog.dismiss();

                                    }
                                });

                                // The negative button only closes the dialog, leaving the user on
                                // the grid.
                                View cancel = dialog.findViewById(R.id.negative_button);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });
                                dialog.show();
                                // Watch Add Dialog Code End.

                            }

                        }
                    });

                }
            }
        } else {
            // Offline branch: always uses the GridView with the same locking rule as the online
            // GridView path, but loads no rewarded video, so a locked tap reaches the no-net
            // dialog unless the shared ad is already loaded.
            framesGrid.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            framesGrid.setAdapter(framesAdapter);

            framesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {

                    selectedPosition = position;
                    if (selectedCategory < 4 || unlockedPositions.contains(selectedCategory)) {

                        Intent intent = new Intent();
                        intent.putExtra("frames_position", position);
                        intent.putExtra("length", stickerResources);
                        intent.putExtra("value",1);

                        setResult(RESULT_OK, intent);

                        finish();
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    } else {
                        final Dialog dialog = new Dialog(Stickers_grid.this);
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                        dialog.setContentView(R.layout.custom_dialog_rvedio);

                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        View dialogButton = dialog.findViewById(R.id.positive_button);

                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (MainActivity.rewardedAd.isLoaded()) {
                                    MainActivity.rewardedAd.show();
                                } else {
                                    final Dialog dialog = new Dialog(Stickers_grid.this);
                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                                    dialog.setContentView(R.layout.custom_dialog_rvedio_no_net);

                                    dialog.setCancelable(false);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    View dialogButton = dialog.findViewById(R.id.positive_button);

                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            dialog.dismiss();
                                            Stickers_grid.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }


                                // Closes the watch-video dialog whichever branch ran above.
                                dialog.dismiss();

                            }
                        });

                        View cancel = dialog.findViewById(R.id.negative_button);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                        // Watch Add Dialog Code End.

                    }


                }
            });
        }

    }
    /**
     * Hands the toolbar straight to the AppCompat delegate.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Installs the toolbar with a white back arrow.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        // SRC_ATOP recolours only the arrow's opaque pixels white and leaves the transparent area
        // untouched.
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Recycler path with native ads: clears the visible cells, interleaves ad slots and attaches a
     * three-column grid; taps come back through onItemClick.
     */
    public void showStickers(int[] stickerIds) {

        displayItems.clear();
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        frontImageCount = FrontActivity.loadedNativeAds.size();

        populateGridWithAds(stickerIds);
        stickerAdapter = new BackgroundGridAdapter(this, displayItems, indexItems, stickerIds);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stickerAdapter);
    }



    /**
     * Recycler tap handler. Categories 0 to 4 and unlocked ones return only "frames_position". A
     * locked category asks the user to watch the video, and selectedPosition keeps the tap for the
     * reward callback.
     */
    @Override
    public void onItemClick(int position) {


        selectedPosition = position;

        if (selectedCategory > 4) {

            if (!unlockedPositions.contains(selectedCategory)) {
                final Dialog dialog = new Dialog(Stickers_grid.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                dialog.setContentView(R.layout.custom_dialog_rvedio);

                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View dialogButton = dialog.findViewById(R.id.positive_button);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlike the GridView paths, a missing video here only shows a toast and
                        // leaves the screen open.
                        if (MainActivity.rewardedAd.isLoaded()) {
                            MainActivity.rewardedAd.show();
                        } else {
                            Toast.makeText(getApplicationContext(), "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                        }


                        dialog.dismiss();

                    }
                });

                View cancel = dialog.findViewById(R.id.negative_button);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });
                dialog.show();
                // Watch Add Dialog Code End.
            } else {
                // Unlocked category above 4: same result as categories 0 to 4.
                Intent intent = new Intent();
                intent.putExtra("frames_position", selectedPosition);
                setResult(RESULT_OK, intent);

                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("frames_position", selectedPosition);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Same setup as showStickers, but the cells come from populateGrid.
     */
    public void showStickersWithoutAds(int[] stickerIds) {
        displayItems.clear();
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        frontImageCount = FrontActivity.loadedNativeAds.size();

        populateGrid(stickerIds);
        stickerAdapter = new BackgroundGridAdapter(this, displayItems, indexItems, stickerIds);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stickerAdapter);
    }

    /**
     * Starts a load only if the shared ad is not already loaded, then always installs this
     * screen's listener, replacing any earlier one.
     */
    private void loadRewardedVideo() {

        if (!MainActivity.rewardedAd.isLoaded()) {
            MainActivity.rewardedAd.loadAd(getString(R.string.adapter_rewarded_video_ad_unit_id),
                    new AdRequest.Builder().build());
        }
        MainActivity.rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int error) {

                // A failed load calls this method again at once, which retries the load and
                // reinstalls the listener.
                loadRewardedVideo();
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Earned reward: return the remembered position, then save the category so later
                // visits skip the video.
                if (rewardEarned == 1) {

                    Intent intent = new Intent();
                    intent.putExtra("frames_position", selectedPosition);
                    setResult(RESULT_OK, intent);
                    finish();
                    saveUnlockedPosition(selectedCategory);


                } else {

                    // Closed before the reward: load a fresh video so another attempt is possible.
                    loadRewardedVideo();
                    Toast.makeText(getApplicationContext()
                            , "Watch Full video to unlock Stickers", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                /****************** Distribute Reward ********************/
                rewardEarned = 1;

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    /**
     * Appends the category to the stored list and rewrites the whole JSON array; saving a value
     * already present adds a second copy, which contains lookups still handle.
     */
    public void saveUnlockedPosition(int position) {
        ArrayList<Integer> list = loadUnlockedPositions();
        list.add(position);
        SharedPreferences prefs = this.getSharedPreferences("position", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        List<Integer> mlist = new ArrayList<>();
        mlist.addAll(list);
        String json = gson.toJson(mlist);
        edit.putString("stickrpos", json);
        // commit writes synchronously, so the unlock is on disk before the method returns.
        edit.commit();
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /**
     * Returns an empty list when the key is absent, which the default string "null" marks; a
     * stored "[5,7]" yields [5, 7].
     */
    public ArrayList<Integer> loadUnlockedPositions() {
        ArrayList<Integer> list = new ArrayList<>();
        SharedPreferences prefs = this.getSharedPreferences("position", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("stickrpos", "null");
        if (!json.equals("null")) {
            Integer[] mylist = gson.fromJson(json, Integer[].class);
            list = new ArrayList<Integer>(Arrays.asList(mylist));


        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; with no result set the caller receives RESULT_CANCELED, and
        // the fade replaces the default transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

    }

    // The shared rewarded ad no longer calls back into this screen once it is gone.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.rewardedAd.setRewardedVideoAdListener(null);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves like Back, fade included, before the event also goes to
        // super.
        if (id == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

}
