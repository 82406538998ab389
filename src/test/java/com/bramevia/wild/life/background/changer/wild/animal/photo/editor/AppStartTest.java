/*
 * Drives the app's start-up under Robolectric in real-time looper steps: the launcher intent opens
 * the splash, nextStarted polls until the splash starts its successor, and launch builds that
 * successor from the started intent, with screenshot saving each screen as a PNG along the way.
 * pointPromoAddresses has to run before any front screen is built, because the sync reads
 * FrontActivity's static addresses when it starts. The other tests check that the splash drops its
 * home-key receiver, that the start button opens the home page only with storage granted, and that
 * AppNameReporter asks for permissions on the first run only.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would: the manifest's launcher activity, the main looper run until the splash hands over.
 * Run alone (README) it is the start command: each screen that opens is printed and drawn to target/screens/.
 * -Dpromo.url=http://127.0.0.1:8000 points the promoted-apps addresses at the stand-in server in stubs/promo/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static void pointPromoAddresses() {
        String promo = System.getProperty("promo.url", "http://127.0.0.1:9");
        FrontActivity.allAppsUrl = promo + "/allapps.txt";
        FrontActivity.selectedAppsUrl = promo + "/selectedapps.txt";
        FrontActivity.iconsUrl = promo + "/";
    }

    /**
     * Turns a started intent back into a live activity: the class named in its component is loaded
     * by reflection, and setup() takes it through create, start and resume with the intent
     * attached. The intent must name an explicit component, or getComponent() returns null here.
     */
    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper in real time until the activity starts another one, at most 30 s. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Each of the 600 rounds advances the looper clock 50 ms and then sleeps 50 ms of wall
        // time, so delayed posts and background threads both move on; after the last round null is
        // returned.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // handed to a caller once.
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void screenshot(Activity activity, int index) throws Exception {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at the full display size with EXACTLY specs, so
        // the drawing has a size even when the window never ran a layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by index and simple class name, e.g. index 2 for FrontActivity gives
        // target/screens/2-FrontActivity.png; a file of that name is overwritten.
        File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + index + ": " + activity.getClass().getName() + " -> " + file);
    }

    @Test
    public void launcherHandsOverToFrontScreenWhenProgressReaches100() throws Exception {
        pointPromoAddresses();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The intent comes from the package manager, so the activity built is whichever one the
        // manifest marks as launcher, which the next assert requires to be the splash.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(main);
        assertTrue(splash instanceof SplashScreenActivity);
        screenshot(splash, 1);

        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
        // The handover is checked against the label reading exactly "100 %", and the splash must
        // finish itself so back does not return to it.
        assertEquals("100 %", ((TextView) splash.findViewById(R.id.progress_status)).getText().toString());
        assertTrue(splash.isFinishing());
        Activity front = launch(next);
        // Runs what the front screen posted during setup before anything is read or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // Only with promo.url set is a server expected to answer, so only then are the synced
        // names printed.
        if (System.getProperty("promo.url") != null) {
            // The sync ends, then the grid reloads from its file 500 ms later.
            FrontSyncTest.waitForSyncThreads();
            // One second of looper time is longer than the reload delay, so the names printed are
            // the synced ones.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println("front grid: " + FrontSyncTest.names(front.findViewById(R.id.gridView)));
        }
        screenshot(front, 2);
    }

    @Test
    public void splashStopsWatchingTheHomeKeyWhenDestroyed() throws Exception {
        // The receiver is checked by whether any registered receiver matches this broadcast
        // intent.
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(homeKey));
        // The splash is left to hand over first, so destroy follows a complete run.
        assertNotNull(nextStarted(splash.get()));
        splash.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(homeKey));
    }

    /**
     * The three clicks share one activity and change only the permission state between them, so
     * their order matters: never asked, rationale shown, then granted.
     */
    @Test
    public void startOpensHomePageOnlyWithStorageAccess() throws Exception {
        pointPromoAddresses();
        Application app = RuntimeEnvironment.getApplication();
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // Clears intents started during setup so the first read below sees only what the click
        // started.
        shadowOf(front).clearNextStartedActivities();
        front.findViewById(R.id.start).performClick();
        // Two seconds of looper time let any delayed click handling run before the started intents
        // are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Never asked before: the app's settings page opens; asked and refused once: the app's own dialog.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(front).getNextStartedActivity().getAction());
        // With the rationale flag true for read storage, the same click takes the dialog branch
        // instead of opening settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        front.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.continue1));
        assertNull(shadowOf(front).getNextStartedActivity());

        // Once both storage permissions are granted, the click goes straight to LaunchPage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        front.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LaunchPage.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunAsksOnceForTheMissingPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA and READ_SMS are already granted, so the expected request lists only the seven
        // still missing, in the order AppNameReporter asks for them, under request code 34.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_SMS);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        AppNameReporter.init(first, "app");
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(34, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Refused without "ask again": the next run asks for nothing.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // A new activity has a new shadow, so the null below means init itself made no request the
        // second time.
        AppNameReporter.init(second, "app");
        assertNull(shadowOf(second).getLastRequestedPermission());
    }
}
