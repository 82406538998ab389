/*
 * Runs the promoted-apps sync end to end against an HttpServer on a free local port: startServer
 * points FrontActivity's static addresses at it, each FrontActivity built starts AdSyncThread work
 * that writes the main, share and exit list files and appsnumbers.txt into .VendorAds, and the
 * grids of FrontActivity, LaunchPage and ExitAddsActivity are read back cell by cell. The fields
 * silent and selectedApps change what the server answers, and requested records every path asked
 * for. Since the sync runs on real threads, tests poll in real time, and stopServer waits the
 * threads out before the server stops.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.exit_adds.ExitAddsActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.sync.AdSyncThread;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The promoted-apps sync (AdSyncThread, started by the front screen) against a server on this machine that
 * serves the stand-in lists and icons of stubs/promo/, and the three screens that show what it writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontSyncTest {

    /**
     * Top-left pixel of each icon, used to tell which image a list entry's downloaded icon file
     * holds.
     */
    static final Map<String, Integer> ICON_COLOUR = Map.of("Promo Red", 0xFFE53935, "Promo Green", 0xFF43A047,
            "Promo Blue", 0xFF1E88E5, "Promo Yellow", 0xFFFBC02D);

    HttpServer server;
    /**
     * When true, every path answers with an empty body.
     */
    boolean silent;
    /**
     * When set, its text replaces the file served at /selectedapps.txt; other paths still come
     * from the files.
     */
    String selectedApps;
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept so stopServer can shut down the home page's scheduler.
     */
    LaunchPage launch;
    Application app = RuntimeEnvironment.getApplication();
    File adsDir = new File(Environment.getExternalStorageDirectory(), ".VendorAds");

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the addresses.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = silent ? new byte[0] : selectedApps != null && path.equals("/selectedapps.txt")
                    ? selectedApps.getBytes() : Files.readAllBytes(Paths.get("stubs/promo" + path));
            // A length of -1 tells the exchange there is no body, whereas 0 would mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        FrontActivity.allAppsUrl = base + "/allapps.txt";
        FrontActivity.selectedAppsUrl = base + "/selectedapps.txt";
        FrontActivity.iconsUrl = base + "/";
        // Both update flags are reset to false so each test reads only what its own sync sets.
        FrontActivity.shareAdsUpdated = false;
        FrontActivity.exitAdsUpdated = false;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        // Sync threads end first; only then are the scheduler and the server stopped.
        waitForSyncThreads();
        if (launch != null) {
            launch.scheduler.shutdownNow();
        }
        server.stop(0);
    }

    /** Runs the main looper alongside real time until no sync thread is left, at most 20 s. */
    static void waitForSyncThreads() throws InterruptedException {
        // Live threads are found by type among all threads in the process; each of up to 400
        // rounds sleeps 50 ms and advances the looper 50 ms, so what the threads post gets run
        // while they finish.
        for (int i = 0; i < 400 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof AdSyncThread && t.isAlive()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    static List<String> names(GridView grid) {
        // Each cell is built afresh through the adapter with no view to reuse and its grid_text
        // label read, so the list follows the adapter's order and count.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text)).getText().toString());
        }
        return names;
    }

    static int iconPixel(GridView grid, int position) {
        // Reads the top-left pixel of the cell's icon bitmap; the icon has to be a BitmapDrawable.
        ImageView image = grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** The list file holds the apps in this order, each with its store link and its downloaded icon. */
    void assertListFile(String file, String key, String... apps) throws Exception {
        // The file is one JSON object whose array under key holds the entries in list order.
        JSONArray list = new JSONObject(new String(Files.readAllBytes(new File(adsDir, file).toPath()))).getJSONArray(key);
        assertEquals(apps.length, list.length());
        for (int i = 0; i < apps.length; i++) {
            JSONObject item = list.getJSONObject(i);
            assertEquals(apps[i], item.getString("app_name"));
            assertEquals("market://details?id=com.example.promo." + apps[i].substring(6).toLowerCase(),
                    item.getString("app_play_store_link"));
            // The icon is decoded from the local path stored in the entry, and its first pixel
            // must be the colour listed for that name.
            assertEquals((int) ICON_COLOUR.get(apps[i]),
                    BitmapFactory.decodeStream(new FileInputStream(item.getString("local_path_for_app_icon"))).getPixel(0, 0));
        }
    }

    void offline() {
        // A null active network makes the phone look offline; tests use it where only files
        // already on disk should count.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void frontScreenSyncWritesTheListsThatFrontLaunchAndExitScreensShow() throws Exception {
        // Built before any sync, the home page shows its built-in list, first Wedding Video Maker.
        launch = Robolectric.buildActivity(LaunchPage.class).setup().get();
        GridView launchGrid = launch.findViewById(R.id.gridView);
        assertEquals("Wedding Video Maker", names(launchGrid).get(0));

        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        GridView frontGrid = front.findViewById(R.id.gridView);
        List<String> main = Arrays.asList("Promo Red", "Promo Green", "Promo Blue");
        List<String> share = Arrays.asList("Promo Green", "Promo Blue", "Promo Yellow");
        // Up to 600 rounds of 50 ms sleep and 50 ms looper time, until the front grid shows the
        // main list, the home grid the share list and the exit file exists; the home grid changes
        // with no further call from the test, so the loop only waits.
        for (int i = 0; i < 600 && !(names(frontGrid).equals(main) && names(launchGrid).equals(share)
                && new File(adsDir, "exitAds.txt").exists()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        waitForSyncThreads();
        assertListFile("mainAds.txt", "main_ads", "Promo Red", "Promo Green", "Promo Blue");
        assertListFile("shareAds.txt", "share_ads", "Promo Green", "Promo Blue", "Promo Yellow");
        assertListFile("exitAds.txt", "exit_ads", "Promo Yellow", "Promo Red");
        assertTrue(FrontActivity.isExitAdsUpdated());
        assertEquals(main, names(frontGrid));
        // Cell 1 of the front grid is Promo Green, so its icon must be green; cell 2 of the home
        // grid, Promo Yellow, must be yellow.
        assertEquals(0xFF43A047, iconPixel(frontGrid, 1));
        assertEquals(share, names(launchGrid));
        assertEquals(0xFFFBC02D, iconPixel(launchGrid, 2));

        // The exit screen shows the exit list; a tap opens the app's store page.
        shadowOf(front).clearNextStartedActivities();
        // Back on the front screen starts the exit screen, and that started intent builds it.
        front.onBackPressed();
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class,
                shadowOf(front).getNextStartedActivity()).setup().get();
        GridView exitGrid = exit.findViewById(R.id.exit_grid);
        assertEquals(Arrays.asList("Promo Yellow", "Promo Red"), names(exitGrid));
        // Cell 1 of the exit grid is Promo Red.
        assertEquals(0xFFE53935, iconPixel(exitGrid, 1));
        // Tapping cell 0, Promo Yellow, opens the store link kept for it.
        exitGrid.performItemClick(null, 0, 0);
        assertEquals(Uri.parse("market://details?id=com.example.promo.yellow"), shadowOf(exit).getNextStartedActivity().getData());
    }

    @Test
    public void withTheServerAnsweringNothingBothGridsKeepTheirBuiltInListsAndNothingIsWritten() throws Exception {
        // Every answer is empty from the start, so both list requests arrive but bring nothing to
        // write.
        silent = true;
        ActivityController<LaunchPage> home = Robolectric.buildActivity(LaunchPage.class).setup();
        launch = home.get();
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        waitForSyncThreads();
        // Three more seconds of looper time let any delayed reloads run before the grids are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue(requested.containsAll(Arrays.asList("/allapps.txt", "/selectedapps.txt")));
        // Empty answers create nothing, not even the .VendorAds folder, and leave the share flag
        // unset.
        assertFalse(adsDir.exists());
        assertFalse(FrontActivity.isShareAdsUpdated());
        List<String> frontNames = names(front.findViewById(R.id.gridView));
        // Both screens fall back to their built-in six apps.
        assertEquals(6, frontNames.size());
        assertEquals("Birthday Video Maker", frontNames.get(0));
        List<String> launchNames = names(launch.findViewById(R.id.gridView));
        assertEquals(6, launchNames.size());
        assertEquals("Wedding Video Maker", launchNames.get(0));
        // The home page stops polling for the share list when it closes.
        home.destroy();
        assertTrue(launch.scheduler.isShutdown());
    }

    /** How many apps the list file holds, -1 while it is missing or half written (each list is written on a thread of its own). */
    int count(String file, String key) {
        try {
            // Any read or parse failure counts as -1, so a half-written file reads like a missing
            // one until it is whole.
            return new JSONObject(new String(Files.readAllBytes(new File(adsDir, file).toPath()))).getJSONArray(key).length();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void aMainListShortenedOnTheServerIsShortenedOnThePhone() throws Exception {
        Robolectric.buildActivity(FrontActivity.class).setup();
        // First sync with the served files: waits, in 20 ms steps up to 500, for lists of 3, 3 and
        // 2 apps and the numbers file.
        for (int i = 0; i < 500 && !(count("mainAds.txt", "main_ads") == 3 && count("shareAds.txt", "share_ads") == 3
                && count("exitAds.txt", "exit_ads") == 2 && new File(adsDir, "appsnumbers.txt").exists()); i++) Thread.sleep(20);
        waitForSyncThreads();
        // The override gives main the numbers 1,2; a second front screen syncs again, and the main
        // file must shrink to those two apps instead of keeping the third.
        selectedApps = "{\"exit_ads\":{\"app_numbers\":\"4,1\"},\"main_ads\":{\"app_numbers\":\"1,2\"},"
                + "\"share_ads\":{\"app_numbers\":\"2,3,4\"}}";
        Robolectric.buildActivity(FrontActivity.class).setup();
        // Waits up to 250 x 20 ms for the main file to hold two entries.
        for (int i = 0; i < 250 && count("mainAds.txt", "main_ads") != 2; i++) Thread.sleep(20);
        assertListFile("mainAds.txt", "main_ads", "Promo Red", "Promo Green");
    }

    static String entry(String name, boolean link) {
        // Builds one list entry as JSON; with link false the app_play_store_link field is left
        // out, so entry("No link", false) has only a name, an icon link and a version.
        return "{\"app_name\":\"" + name + "\",\"app_icon_link\":\"1.webp\","
                + (link ? "\"app_play_store_link\":\"market://details?id=com.example.kept\"," : "") + "\"version_number\":1}";
    }

    @Test
    public void anEntryWithoutStoreLinkEndsEachListThere() throws Exception {
        // The screens should read only the files written below, so the network is cut first.
        offline();
        adsDir.mkdirs();
        for (String key : new String[]{"main", "share", "exit"}) {
            // Each list puts the entry without a store link second, between two entries that have
            // one.
            String list = "{\"" + key + "_ads\":[" + entry("Kept", true) + "," + entry("No link", false) + ","
                    + entry("After", true) + "]}";
            Files.write(new File(adsDir, key + "Ads.txt").toPath(), list.getBytes());
        }
        List<String> kept = Collections.singletonList("Kept");
        // Only the first entry shows on all three screens: reading stops at the entry without a
        // link, so the entry after it is dropped too.
        assertEquals(kept, names(Robolectric.buildActivity(FrontActivity.class).setup().get().findViewById(R.id.gridView)));
        launch = Robolectric.buildActivity(LaunchPage.class).setup().get();
        assertEquals(kept, names(launch.findViewById(R.id.gridView)));
        assertEquals(kept, names(Robolectric.buildActivity(ExitAddsActivity.class).setup().get().findViewById(R.id.exit_grid)));
    }

    @Test
    public void backOpensTheExitScreenWhereYesClosesTheFrontScreenAndNoKeepsIt() {
        offline();
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        shadowOf(front).clearNextStartedActivities();
        // No runs before yes, since after yes the front screen is finishing.
        for (boolean yes : new boolean[]{false, true}) {
            // A full back press, down then up, goes through dispatchKeyEvent and starts the exit
            // screen for result with request code 10.
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowActivity.IntentForResult request = shadowOf(front).getNextStartedActivityForResult();
            assertEquals(10, request.requestCode);
            ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class, request.intent).setup().get();
            // No exit file: nothing in the grid.
            assertEquals(0, ((GridView) exit.findViewById(R.id.exit_grid)).getAdapter().getCount());
            exit.findViewById(yes ? R.id.exit_yes : R.id.exit_no).performClick();
            assertTrue(exit.isFinishing());
            assertEquals(yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
            // The exit screen's result code is fed back for request 10; only RESULT_OK finishes
            // the front screen.
            shadowOf(front).receiveResult(request.intent, shadowOf(exit).getResultCode(), null);
            assertEquals(yes, front.isFinishing());
        }
    }
}
