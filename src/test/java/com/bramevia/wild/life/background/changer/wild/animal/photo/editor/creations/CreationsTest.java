/*
 * Robolectric tests for the Creations gallery, the ImageViewPager viewer, the Slide_show flipper
 * and the Wallpaper_Service engine. setUp clears the static ad state, reports the network as
 * online and runs AsyncTasks inline. It also writes three identical striped PNGs whose
 * modification times are a minute apart. Helpers open Creations and drain the looper, find a grid
 * cell by adapter position, open the viewer from the intent Creations started (offline), and tap
 * slide-up menu items.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.FrontActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.SplashScreenActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.Wallpaper_Service;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {
    private static final String PKG = "com.bramevia.wild.life.background.changer.wild.animal.photo.editor";
    private Application app;
    /**
     * files[i] is modified i minutes after the base time, so files[2] is newest. Because the grid
     * lists newest first, position p shows files[2 - p].
     */
    private final File[] files = new File[3]; // oldest first

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics carry over between tests, so each test starts with no interstitial, the
        // timer not finished and an ad count of 0.
        SplashScreenActivity.interstitialAd = null;
        SplashScreenActivity.timerFinished = false;
        FrontActivity.adCount = 0;
        network(true);
        // AsyncTasks run on the calling thread, so their work is done by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dir = new File(Environment.getExternalStorageDirectory(), "Wild Animal Photo Editor");
        dir.mkdirs();
        // Three 30x10 pictures: red, green and blue vertical stripes, 10 px each.
        Bitmap b = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) { b.setPixel(x, y, Color.RED); b.setPixel(x + 20, y, Color.BLUE); }
        for (int i = 0; i < 3; i++) {
            files[i] = new File(dir, "img" + i + ".png");
            // PNG is lossless, so decoding gives back the exact stripe colours.
            try (FileOutputStream out = new FileOutputStream(files[i])) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
            // Only the modification times differ between the three files, one minute apart.
            files[i].setLastModified(1_600_000_000_000L + i * 60_000L);
        }
    }

    private void network(boolean online) {
        // Online reports a connected Wi-Fi network, and offline reports no active network at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Creations creations() {
        Creations a = Robolectric.buildActivity(Creations.class).setup().get();
        // Idling lets the work posted during setup fill the grid before the test touches it.
        idle();
        return a;
    }

    private static View cell(Creations a, int position) {
        idle(); // lays the grid out again after a selection change
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // This needs the holder at that position to be bound; an unbound position is null and
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1);
    }

    /** Taps the grid cell at position and opens the viewer with the intent Creations started. */
    private ImageViewPager viewer(int position) {
        // Offline, the tap goes straight to the viewer with no ad, as the offline run of
        // tapOpensViewerOnThatFileOnlineAndOffline shows.
        network(false);
        Creations a = creations();
        cell(a, position).performClick();
        ImageViewPager v = Robolectric.buildActivity(ImageViewPager.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(500, MILLISECONDS); // the slide-up menu is filled 500 ms later
        return v;
    }

    /** Taps slide-up menu item 0 Share, 1 Delete or 2 Setwall. */
    private static void menu(ImageViewPager v, int item) {
        ((ViewGroup) v.findViewById(R.id.left_drawer)).getChildAt(item).performClick();
        idle();
    }

    @Test
    public void listsNewestFirstOrShowsEmptyState() {
        Creations a = creations();
        // Newest first means files[2], then files[1], then files[0].
        assertEquals(Arrays.asList(files[2].getPath(), files[1].getPath(), files[0].getPath()), Creations.imagePaths);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(a.findViewById(R.id.textempty).isShown());
        assertFalse(a.findViewById(R.id.no_images).isShown());

        // Once every file is deleted, a fresh Creations lists nothing and shows the empty text.
        for (File f : files) f.delete();
        a = creations();
        assertTrue(Creations.imagePaths.isEmpty());
        assertTrue(a.findViewById(R.id.textempty).isShown());
    }

    @Test
    public void longPressSelectsAndDeleteAsksFirst() {
        Creations a = creations();
        // Positions 0 and 2 correspond to files[2] and files[0].
        cell(a, 0).performLongClick();
        cell(a, 2).performLongClick();
        assertEquals("2 items selected", ((ActionBarContextView) a.findViewById(R.id.action_mode_bar)).getSubtitle().toString());

        a.findViewById(R.id.delete1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button cancels, so all three files remain.
        dialog.findViewById(R.id.negative_button).performClick();
        assertTrue(files[0].exists() && files[1].exists() && files[2].exists());

        a.findViewById(R.id.delete1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(files[2].exists());
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        // After confirming, the two selected files are gone, files[1] remains and Creations is
        // restarted.
        assertEquals(Creations.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsSelectedFilesThroughProvider() {
        Creations a = creations();
        cell(a, 0).performLongClick();
        cell(a, 1).performLongClick();
        a.findViewById(R.id.share1).performClick();

        // The first started activity is a chooser wrapping the send intent, and nothing else is
        // started after it.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("content", uris.get(i).getScheme());
            assertEquals(PKG + ".provider", uris.get(i).getAuthority());
            // The URIs follow grid order, so URI i names files[2 - i], served through the
            // ".provider" authority.
            assertEquals(files[2 - i].getName(), uris.get(i).getLastPathSegment());
        }
    }

    @Test
    public void tapOpensViewerOnThatFileOnlineAndOffline() {
        // online without an interstitial, with it not loaded yet, after it is shown and closed, with it shown
        // again once the timer has run out (one viewer all the same), offline
        for (int run = 0; run < 5; run++) {
            // Runs 0–3 are online and run 4 is offline.
            network(run < 4);
            if (run == 1) {
                SplashScreenActivity.interstitialAd = new InterstitialAd(app);
            }
            if (run == 2) {
                SplashScreenActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
                idle();
            }
            // The timer counts as finished only in run 3.
            SplashScreenActivity.timerFinished = run == 3;
            int shown = SplashScreenActivity.adShownCount;
            Creations a = creations();
            cell(a, 1).performClick();
            idle();
            Intent open = shadowOf(a).getNextStartedActivity();
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(ImageViewPager.class.getName(), open.getComponent().getClassName());
            // Position 1 is files[1] either way, since it is the middle file.
            assertEquals(files[1].getPath(), Creations.imagePaths.get(open.getIntExtra("position", -1)));
            // adCount is not reset between runs, so once run 2 sets it to 1 it stays 1. Only runs
            // 2 and 3, where the ad is loaded and online, show it.
            assertEquals(run < 2 ? 0 : 1, FrontActivity.adCount); // 1 once the viewer opened from the closed ad
            assertEquals(run == 2 || run == 3 ? shown + 1 : shown, SplashScreenActivity.adShownCount);
        }
    }

    @Test
    public void viewerSharesThenDeletesItsFile() {
        ImageViewPager v = viewer(1);
        menu(v, 0);
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The viewer shares a single file through ".fileprovider", a different authority from the
        // gallery's ".provider".
        assertEquals(PKG + ".fileprovider", uri.getAuthority());
        assertEquals(files[1].getName(), uri.getLastPathSegment());

        menu(v, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // Viewer position 1 is files[1], and only that file is deleted.
        assertFalse(files[1].exists());
        assertTrue(files[0].exists() && files[2].exists());
        assertEquals(Creations.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertTrue(v.isFinishing());
    }

    @Test
    public void setwallStoresPathAndEngineDrawsItFilledAndCentred() {
        ImageViewPager v = viewer(2);
        menu(v, 2);
        // Viewer position 2 is the oldest file, files[0], and its path is stored under
        // "wallimage".
        assertEquals(files[0].getPath(), PreferenceManager.getDefaultSharedPreferences(app).getString("wallimage", null));
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, Wallpaper_Service.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // A 20x40 surface: the 30x10 stripes scale by 4 to 120x40 and only the middle (green) shows.
        WallpaperService.Engine engine = Robolectric.setupService(Wallpaper_Service.class).onCreateEngine();
        Bitmap surface = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        // The scale is max(20 / 30, 40 / 10) = 4, and the 120 px width is centred at -50. So
        // surface x 0..19 shows source x 12.5..17.5, all within the green stripe.
        engine.onSurfaceChanged(holder(new Canvas(surface)), PixelFormat.RGBA_8888, 20, 40);
        for (int[] p : new int[][]{{0, 0}, {19, 0}, {10, 20}, {0, 39}, {19, 39}}) {
            assertEquals(Color.GREEN, surface.getPixel(p[0], p[1]));
        }

        files[0].delete();
        Bitmap empty = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        engine.onSurfaceChanged(holder(new Canvas(empty)), PixelFormat.RGBA_8888, 20, 40);
        // With the file gone, nothing is drawn and the centre pixel stays fully transparent.
        assertEquals(0, empty.getPixel(10, 20));
    }

    /** A surface holder whose lockCanvas hands out the given canvas. */
    private static SurfaceHolder holder(Canvas canvas) {
        // lockCanvas hands out the given canvas, and every other method returns null.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
    }

    @Test
    public void slideShowShowsEachFileAndFlipsEveryTwoSeconds() {
        ArrayList<String> list = new ArrayList<>();
        for (File f : files) list.add(f.getPath());
        Slide_show s = Robolectric.buildActivity(Slide_show.class,
                new Intent(app, Slide_show.class).putStringArrayListExtra("stock_list", list)).setup().get();
        ViewFlipper flipper = s.findViewById(R.id.myflipper);
        assertEquals(3, flipper.getChildCount());
        // At 1900 ms the first picture is still showing, and at 2000 ms the flipper moves to the
        // second. It moves again at 4000 ms.
        ShadowLooper.idleMainLooper(1900, MILLISECONDS);
        assertEquals(0, flipper.getDisplayedChild());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(1, flipper.getDisplayedChild());
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertEquals(2, flipper.getDisplayedChild());
    }
}
