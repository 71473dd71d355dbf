/*
 * Robolectric tests drive the gallery picker against an in-memory SQLite provider registered under
 * the MediaStore authority, which setUp seeds with four real PNG files. Each test calls open,
 * which builds the activity from an intent and waits until tab 0 shows cells, then acts through
 * pick and button clicks and checks the started intent, the result or the static selectedUris
 * list. Loading is asynchronous, so grid, idle and the polling loops repeatedly drain the main
 * looper with short sleeps before anything is read. selectedUris is static and shared by every
 * test, so setUp clears it before inserting photos.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.view.CollageOperationView;

/** The gallery against a MediaStore that holds photos written by the test. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the inserted URIs in the order the tests expect on tab 0, so photos.get(i) is the
     * photo at grid position i.
     */
    private final List<Uri> photos = new ArrayList<>();
    /**
     * Set by each call to open and kept so a test can pause and resume the same activity.
     */
    private ActivityController<XZGalleryPicActivity> controller;

    @Before
    public void setUp() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes every resolver call on media URIs to
        // FakeMediaStore; this must happen before addPhoto, which inserts through the resolver.
        Robolectric.buildContentProvider(FakeMediaStore.class).create(info);
        // The list is static, so picks from an earlier test would leak into this one.
        XZGalleryPicActivity.selectedUris.clear();
        // newest first: the Trip photo, then the three Camera photos
        photos.add(addPhoto("Pictures/Trip/t1.png", 4));
        // Dates run 3, 2, 1 below the Trip photo's 4, giving c3, c2, c1 after t1 in newest-first
        // order.
        for (int i = 3; i >= 1; i--) photos.add(addPhoto("DCIM/Camera/c" + i + ".png", i));
    }

    @Test
    public void listsPhotosByFolder() {
        XZGalleryPicActivity gallery = open(new Intent());
        ViewPager pager = gallery.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        // Page titles are expected to be an "all" tab followed by one tab per folder, with Trip
        // before Camera.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(Arrays.asList("all", "Trip", "Camera"), titles);
        // Tab 0 shows all four rows; tab 2, Camera, shows its three.
        assertEquals(4, grid(gallery, 0).getCount());
        assertEquals(3, grid(gallery, 2).getCount());
    }

    @Test
    public void threePicksAndNextStartTheCollageEditor() {
        XZGalleryPicActivity gallery = open(new Intent().putExtra("start_activity_key", 1).putExtra("isMore", "Yes"));
        for (int i = 0; i < 3; i++) pick(gallery, i);
        // Picking positions 0 to 2 on tab 0 should add exactly the first three seeded URIs, in
        // click order.
        assertEquals(photos.subList(0, 3), XZGalleryPicActivity.selectedUris);
        gallery.findViewById(R.id.gallery_next).performClick();
        Intent started = null;
        // The editor is not started within a single idle, so this polls up to 200 rounds; if
        // nothing starts, started stays null and the next line fails.
        for (int i = 0; i < 200 && started == null; i++) { idle(); started = shadowOf(gallery).getNextStartedActivity(); }
        assertEquals(FreedCollageImageDrawActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getStringArrayListExtra("uris").size());
    }

    @Test
    public void theCapStopsAPickPastIt() {
        // With a cap of 2, the third pick must be refused.
        XZGalleryPicActivity gallery = open(new Intent().putExtra("max_select_pic_key", 2).putExtra("isdiy?", true));
        for (int i = 0; i < 3; i++) pick(gallery, i);
        assertEquals(2, XZGalleryPicActivity.selectedUris.size());
        // The refusal is shown as a toast carrying the selectmorethan12 string.
        assertEquals(app.getString(R.string.selectmorethan12), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mirrorModeOpensTheMirrorEditor() {
        XZGalleryPicActivity gallery = open(new Intent().putExtra("start_activity_key", 11));
        pick(gallery, 1);
        // No polling here: mode 11 must start the mirror editor within the single idle that pick
        // runs.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageJXActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photos.get(1).toString(), started.getStringExtra("select_single_result_key"));
    }

    @Test
    public void mirrorModeOpensThePhoneGalleryWhilePhotosOfAnEarlierPickAreStillHeld() {
        // Seeding a stale selection checks that it does not stop the phone gallery button from
        // working.
        XZGalleryPicActivity.selectedUris.add(photos.get(0));
        XZGalleryPicActivity gallery = open(new Intent().putExtra("start_activity_key", 11));
        gallery.findViewById(R.id.btn_gallery).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(gallery).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void replaceModeReturnsThePickedPhoto() {
        XZGalleryPicActivity gallery = open(new Intent().putExtra("start_activity_key", 3));
        pick(gallery, 2);
        // Mode 3 returns its pick to the caller instead of starting anything.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(photos.get(2).toString(), shadowOf(gallery).getResultIntent().getStringExtra("select_single_result_key"));
    }

    @Test
    public void aCameraShotJoinsTheSelection() throws Exception {
        // Granting before the click lets the camera button go straight to the capture intent
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        XZGalleryPicActivity gallery = open(new Intent());
        gallery.findViewById(R.id.btn_gallery_camera).performClick();
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing through the resolver reaches FakeMediaStore.openFile on the row the activity
        // inserted; opening for write needs the DCIM/Camera folder that setUp already created.
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(shot)) {
            photo(out);
        }
        // Reports a successful capture with an empty data intent, so the shot can only be known
        // from the EXTRA_OUTPUT URI.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(shot), XZGalleryPicActivity.selectedUris);
    }

    @Test
    public void aDeniedCameraKeepsTheGalleryAndAGrantedOneOpensTheCamera() {
        XZGalleryPicActivity gallery = open(new Intent());
        View camera = gallery.findViewById(R.id.btn_gallery_camera);
        camera.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        // Without a grant the click records a permission request; answering it with a denial must
        // leave the gallery open.
        gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(gallery.isFinishing());
        camera.performClick();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is applied to the shadow application before the result arrives, so a
        // permission check made while handling it sees CAMERA as granted; the request code comes
        // from the first request.
        gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gallery).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void comingBackAndSwipingTheTabsKeepsTheThumbnails() {
        XZGalleryPicActivity gallery = open(new Intent());
        ImageView thumbnail = grid(gallery, 0).getChildAt(0).findViewById(R.id.thumbnail);
        // Waits up to 200 rounds for the first thumbnail to become a loaded bitmap; the loop
        // asserts nothing if it never does.
        for (int i = 0; i < 200 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) idle();
        // Pausing and resuming stands in for leaving the screen and coming back.
        controller.pause().resume();
        // Each visit goes through grid, which throws if that tab shows no cells.
        for (int tab : new int[]{0, 2, 1, 0}) grid(gallery, tab);
        View window = gallery.getWindow().getDecorView();
        // Drawing the whole window into a bitmap is the check: the test passes as long as neither
        // this draw nor the steps above throw.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void editModeOpensTheEditorWithThePhotoOnceTheIntentIsParcelled() {
        XZGalleryPicActivity gallery = open(new Intent().putExtra("start_activity_key", 12));
        pick(gallery, 1);
        Parcel parcel = Parcel.obtain();
        // Writing the started intent to a parcel and reading it back means only extras that
        // survive parcelling reach the editor.
        shadowOf(gallery).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        Intent started = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        FreedCollageImageDrawActivity editor = Robolectric.buildActivity(FreedCollageImageDrawActivity.class, started).setup().get();
        CollageOperationView collage = editor.findViewById(R.id.collage_operation);
        // The editor loads its bitmap asynchronously, so this polls up to 300 rounds before
        // counting.
        for (int i = 0; i < 300 && collage.getBitmaps().isEmpty(); i++) idle();
        assertEquals(1, collage.getBitmaps().size());
    }

    private XZGalleryPicActivity open(Intent intent) {
        intent.setClass(app, XZGalleryPicActivity.class);
        // setup() runs create, start, resume and visible, so the views exist when the grid is
        // looked up.
        controller = Robolectric.buildActivity(XZGalleryPicActivity.class, intent).setup();
        XZGalleryPicActivity gallery = controller.get();
        // Waiting for tab 0 here means every test starts with its photos shown, or fails early
        // with an AssertionError.
        grid(gallery, 0);
        return gallery;
    }

    /** The grid of a tab once its photos are loaded and laid out. */
    private GridView grid(XZGalleryPicActivity gallery, int tab) {
        ((ViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(tab, false);
        // The tag FragmentPagerAdapter gives its pages, built from the pager id and position; a
        // lookup by another scheme would never find the page.
        String tag = "android:switcher:" + R.id.pager + ":" + tab;
        for (int i = 0; i < 200; i++) {
            idle();
            androidx.fragment.app.Fragment page = gallery.getSupportFragmentManager().findFragmentByTag(tag);
            // Stays null until both the fragment and its view exist, since the pager creates pages
            // lazily.
            GridView grid = page == null || page.getView() == null ? null : (GridView) page.getView().findViewById(R.id.grid);
            // A grid with children has loaded and laid out at least one cell, which pick and
            // getChildAt need.
            if (grid != null && grid.getChildCount() > 0) return grid;
        }
        throw new AssertionError("no photos shown on tab " + tab);
    }

    private void pick(XZGalleryPicActivity gallery, int position) {
        // Always picks on the "all" tab, so positions line up with the photos list.
        GridView grid = grid(gallery, 0);
        // getChildAt takes a visible child index, which equals the adapter position only while the
        // grid is scrolled to the top, as it is with four photos.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Runs queued main-looper tasks, then sleeps so background loaders can finish and post
        // their results for the next round.
        try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    private Uri addPhoto(String path, long dateAdded) throws Exception {
        File file = new File(app.getCacheDir(), path);
        // Creates the folder the row's path names; the folder is what the gallery groups tabs by.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", 200000);
        values.put("width", 400);
        values.put("height", 400);
        // Only date_added differs between rows, and it sets the newest-first order.
        values.put("date_added", dateAdded);
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void photo(java.io.OutputStream out) {
        // A solid 400 by 400 image, matching the width and height stored in each row.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** MediaStore's image table in SQLite; a row made without a path (the camera's) gets one. */
    public static class FakeMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes the database in-memory, so each setUp starts from an empty table.
            db = SQLiteDatabase.create(null);
            // mime_type and datetaken exist so queries naming them work, but addPhoto never sets
            // them, leaving them null.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                    + " width INTEGER, height INTEGER, date_added INTEGER, mime_type TEXT, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any path other than the image table yields a null cursor.
            if (!uri.getPath().startsWith("/external/images/media")) return null;
            // Projection, selection and sort order pass straight through, with no grouping.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!values.containsKey("_data")) {
                // nanoTime keeps camera paths distinct; the file itself is created only when
                // openFile opens this path for writing.
                values.put("_data", new File(getContext().getCacheDir(), "DCIM/Camera/shot" + System.nanoTime() + ".jpg").getPath());
            }
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes by the id at the end of the URI and ignores the selection.
            return db.delete("images", "_id=?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = db.query("images", new String[]{"_data"}, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
                // An id with no row fails the open instead of returning a descriptor.
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                // parseMode turns strings such as "r" or "w" into the open flags, so a write
                // request creates or truncates the file at the row's path.
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same type, whatever its row's path.
            return "image/png";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }
}
