/*
 * Exercises LaunchPage's picture and drawer paths with real decoding: a gallery pick with EXIF
 * orientation comes upright into LaunchPage.pickedBitmap, ImageActivity's CropView frame is
 * dragged and its crop handed to EraserActivity, and requests 3 and 4 send a picture through
 * CropImage's save and discard. Pictures come from jpeg(), whose colour gradient lets a pixel tell
 * which corner it came from, and drag() turns picture points into touches through the view's own
 * matrix. Further tests cover a provider with no _data column, a denied storage request and each
 * row of the navigation drawer.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.ImageCroper.CropView;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.ImageCroper.ImageActivity;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.crop.CropImage;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.erasing.EraserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /**
     * Plain permission strings, granted in launch() and denied again in the storage test.
     */
    static final String READ = "android.permission.READ_EXTERNAL_STORAGE", WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Storage is granted before setup, so the home page is built with access in place; a test that
     * needs it missing revokes it afterwards.
     */
    LaunchPage launch() {
        shadowOf(app).grantPermissions(READ, WRITE);
        return Robolectric.buildActivity(LaunchPage.class).setup().get();
    }

    /** w x h picture, red growing left to right and blue top to bottom, saved as JPEG with the given EXIF orientation. */
    File jpeg(int w, int h, String orientation) throws Exception {
        // Pixel i sits at column i % w and row i / w; red is column * 255 / w and blue row * 255 /
        // h in integer maths, so for 400 x 300 column 0 has red 0, column 399 red 254 and row 299
        // blue 254.
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) px[i] = Color.rgb(i % w * 255 / w, 0, i / w * 255 / h);
        // Every call writes the same picked.jpg in the files directory, replacing the previous
        // picture.
        File f = new File(app.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 95 JPEG is lossy, which is why colours are checked against thresholds and
            // not exact values.
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Orientation is written into the saved file afterwards, since compress writes no EXIF
        // tag; "1" keeps the picture as stored and "6" asks for a quarter-turn clockwise.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        return f;
    }

    /** Taps a card; its action waits for the card's animation to end. */
    void tapCard(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles two seconds of looper clock; a shorter step could read the started intents before
        // the card's action ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The next activity a started of class c, passing over others (the chooser). */
    Intent started(Activity a, Class<?> c) {
        Intent i;
        // Each getNextStartedActivity call removes an intent, so skipped ones, such as the chooser
        // with no component, are gone for later calls; null comes back when no match is left.
        while ((i = shadowOf(a).getNextStartedActivity()) != null
                && (i.getComponent() == null || !i.getComponent().getClassName().equals(c.getName()))) ;
        return i;
    }

    /** Drags from bitmap point (x0,y0) to (x1,y1) of the crop view. */
    void drag(CropView v, float x0, float y0, float x1, float y1) {
        float[] p = {x0, y0, x1, y1};
        // Points are given in picture coordinates and mapped through the view's matrix into screen
        // touches, so a drag names the same picture spot whatever the view's scale.
        v.matrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        // One gesture: down at the start, a move to the midpoint, a move to the end, then up, 50
        // ms apart and all sharing one down time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    @Test
    public void galleryPhotoComesUprightAndTheMovedFrameGoesToTheEraser() throws Exception {
        LaunchPage launch = launch();
        File photo = jpeg(400, 300, "6");
        tapCard(launch, R.id.frames);
        // The gallery pick is started for result with request code 2, through a chooser.
        ShadowActivity.IntentForResult pick = shadowOf(launch).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Feeding a result for the recorded pick intent reaches onActivityResult with request 2
        // and a file Uri.
        shadowOf(launch).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent open = started(launch, ImageActivity.class);
        assertEquals("startgallery", open.getStringExtra("datafrom"));
        // Orientation 6 turns the picture a quarter clockwise: 300 x 400, its old bottom-left corner (blue, no red) at the top-left.
        Bitmap picked = LaunchPage.pickedBitmap;
        assertEquals(300, picked.getWidth());
        assertEquals(400, picked.getHeight());
        // With orientation 6 a stored point (x, y) of the 400 x 300 picture shows at (299 - y, x):
        // (10, 390) comes from stored (390, 289), red 248 and blue 245, while (10, 10) comes from
        // (10, 289), red 6 and blue 245.
        int topLeft = picked.getPixel(10, 10), bottomLeft = picked.getPixel(10, 390);
        assertTrue(Color.blue(topLeft) > 200 && Color.red(topLeft) < 50);
        assertTrue(Color.blue(bottomLeft) > 200 && Color.red(bottomLeft) > 200);

        ImageActivity crop = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CropView view = crop.findViewById(R.id.crop_view);
        // The frame starts as the whole upright picture, 300 x 400.
        assertEquals(new Rect(0, 0, 300, 400), view.frame);
        drag(view, 300, 400, 150, 200);   // bottom-right corner to the middle
        assertEquals(new Rect(0, 0, 150, 200), view.frame);
        drag(view, 75, 100, 175, 250);    // the frame itself, 100 right and 150 down
        assertEquals(new Rect(100, 150, 250, 350), view.frame);
        // The drag asks for 200 to the right, which would put the right edge at 450; the frame
        // stops at the picture's edge, 300, and keeps its width of 150, so its left edge ends at
        // 150.
        drag(view, 200, 250, 400, 250);   // cannot leave the picture
        assertEquals(new Rect(150, 150, 300, 350), view.frame);

        // Done cuts the frame out of the picked bitmap and starts the eraser.
        crop.findViewById(R.id.done).performClick();
        assertNotNull(started(crop, EraserActivity.class));
        Bitmap cropped = ImageActivity.croppedBitmap;
        assertEquals(150, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // The crop must equal the picked picture inside the frame (150, 150)-(300, 350) pixel for
        // pixel, so Done copies without rescaling; getPixels with stride 150 reads 150 x 200
        // starting at x 150, y 150.
        int[] got = new int[150 * 200], want = new int[150 * 200];
        cropped.getPixels(got, 0, 150, 0, 0, 150, 200);
        picked.getPixels(want, 0, 150, 150, 150, 150, 200);
        assertArrayEquals(want, got);
    }

    /** A gallery provider whose rows have a name but no _data column. */
    public static class NoDataProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query, whatever its arguments, gets the same single row holding only
         * _display_name.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_display_name"});
            rows.addRow(new Object[]{"picked.jpg"});
            return rows;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickWithoutDataColumnIsReadFromTheUriPath() throws Exception {
        LaunchPage launch = launch();
        File photo = jpeg(40, 30, "1");
        Robolectric.setupContentProvider(NoDataProvider.class, "test.media");
        // The Uri joins the provider's authority and the file's path, so its path is exactly the
        // file's path; the result goes straight to onActivityResult with request 2, skipping the
        // card tap.
        shadowOf(launch).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.media" + photo.getPath())));
        assertNotNull(started(launch, ImageActivity.class));
        // Orientation "1" keeps the picture as stored, so its width is still 40.
        assertEquals(40, LaunchPage.pickedBitmap.getWidth());
    }

    @Test
    public void cropImageSavesA720SquareOverThePathAndCancelWritesNothing() throws Exception {
        LaunchPage launch = launch();
        // Request 3 copies the returned picture to the temp file and opens CropImage for request 4.
        shadowOf(launch).callOnActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(1000, 800, "1"))));
        // The crop screen is started for result with request code 4 and the temp file's path in
        // the image-path extra.
        ShadowActivity.IntentForResult request = shadowOf(launch).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        File temp = new File(request.intent.getStringExtra("image-path"));
        // Bytes taken before any crop screen runs, for the discard check.
        byte[] before = Files.readAllBytes(temp.toPath());

        // The same request intent builds two CropImage screens, one per button, both on the same
        // temp file.
        CropImage cancel = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
        cancel.findViewById(R.id.discard).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        // Discard finishes with RESULT_CANCELED and leaves the temp file byte for byte as it was.
        assertArrayEquals(before, Files.readAllBytes(temp.toPath()));

        CropImage save = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
        save.findViewById(R.id.save).performClick();
        // Saving can finish after the click returns, so the test polls up to 500 times, sleeping
        // 10 ms and idling the looper each time, about 5 s in all.
        for (int i = 0; i < 500 && !save.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        Intent result = shadowOf(save).getResultIntent();
        // The result names the path it was given, and the file there now decodes as 720 x 720 from
        // the 1000 x 800 source; inJustDecodeBounds reads only the size.
        assertEquals(temp.getPath(), result.getStringExtra("image-path"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(temp.getPath(), o);
        assertEquals(720, o.outWidth);
        assertEquals(720, o.outHeight);

        // Back on the home page the saved crop opens the eraser.
        shadowOf(launch).receiveResult(request.intent, Activity.RESULT_OK, result);
        // An OK result for request 4 loads the saved file as editBitmap.
        assertEquals(720, LaunchPage.editBitmap.getWidth());
        assertNotNull(started(launch, EraserActivity.class));
    }

    @Test
    public void framesCardWithoutStorageAsksForItAndToastsTheDenial() {
        LaunchPage launch = launch();
        // Denied after setup, so only the tap meets the missing access.
        shadowOf(app).denyPermissions(READ, WRITE);
        tapCard(launch, R.id.frames);
        ShadowActivity.PermissionsRequest ask = shadowOf(launch).getLastRequestedPermission();
        // Request code 1 is the one PermissionHelper uses.
        assertEquals(1, ask.requestCode);
        assertTrue(java.util.Arrays.asList(ask.requestedPermissions).contains(WRITE));
        // The permission screen is the only thing started: no gallery.
        assertEquals(1, shadowOf(launch).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(launch).getNextStartedActivityForResult());
        // -1 is PERMISSION_DENIED for each of the two permissions, which makes the page show the
        // denial toast.
        launch.onRequestPermissionsResult(1, ask.requestedPermissions, new int[]{-1, -1});
        assertEquals("Storage Permission denied.", ShadowToast.getTextOfLatestToast());
    }

    Intent pickRow(LaunchPage launch, ListView list, int position) {
        // performItemClick with a null view and the position as id runs the list's click listener
        // as a tap would; pickRow returns null when the row started nothing.
        list.performItemClick(null, position, position);
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void drawerRowsStartTheirOwnIntentsAndTheHeaderRechecksTheLastRow() {
        LaunchPage launch = launch();
        ListView list = launch.findViewById(R.id.left_drawer);
        while (shadowOf(launch).getNextStartedActivity() != null) ;
        String details = "market://details?id=";
        // Rows 2, 5, 7, 8 and 9 each open one fixed store address with ACTION_VIEW.
        Object[][] stores = {{2, details + "com.bramevia.wild.life.background.changer.wild.animal.photo.editor"},
                {5, "market://search?q=pub:ExampleStudio&hl=en"},
                {7, details + "com.bramevia.name.photo.art.creation.photos.editor"},
                {8, details + "com.bramevia.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor"},
                {9, details + "s.hd_live_wallpaper.birthday_greeting_cards_maker"}};
        for (Object[] row : stores) {
            Intent i = pickRow(launch, list, (Integer) row[0]);
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(row[1], i.getDataString());
        }

        // Row 3 wraps a plain-text ACTION_SEND in a chooser.
        Intent share = pickRow(launch, list, 3);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());

        // Like Us: web page without Facebook, page id for old versions, facewebmodal from 3002850 on.
        assertEquals(LaunchPage.facebookPageUrl, pickRow(launch, list, 4).getDataString());
        // A package is installed with version 3002849, one below the switch, then installed again
        // with 3002850; the second install replaces the version row 4 sees.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.applicationInfo = new ApplicationInfo();
        fb.applicationInfo.packageName = fb.packageName;
        fb.versionCode = 3002849;
        shadowOf(app.getPackageManager()).installPackage(fb);
        assertEquals(LaunchPage.facebookAppUrl, pickRow(launch, list, 4).getDataString());
        fb.versionCode = 3002850;
        shadowOf(app.getPackageManager()).installPackage(fb);
        assertEquals("fb://facewebmodal/f?href=" + LaunchPage.facebookPageUrl, pickRow(launch, list, 4).getDataString());

        // Row 10 starts the launcher's home screen.
        Intent home = pickRow(launch, list, 10);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Row 1 starts nothing and returns null.
        assertNull(pickRow(launch, list, 1));   // Home: stays here
        pickRow(launch, list, 7);
        pickRow(launch, list, 0);
        // Row 0 leaves row 7, the last row chosen, checked rather than checking itself.
        assertEquals(7, list.getCheckedItemPosition());

        // A row scrolled out is drawn again as another row: the separator is never handed over, titles are redone.
        ListAdapter rows = list.getAdapter();
        // Rows 1 and 6 report different view types, so the list keeps their views apart.
        assertNotEquals(rows.getItemViewType(1), rows.getItemViewType(6));
        // Row 1's view is passed in as the view to reuse for row 10; its title must come out as
        // row 10's, "Exit".
        View recycled = rows.getView(10, rows.getView(1, null, list), list);
        assertEquals("Exit", ((TextView) recycled.findViewById(R.id.name)).getText().toString());
    }
}
