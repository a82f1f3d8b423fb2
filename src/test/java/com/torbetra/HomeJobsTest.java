/*
 * Robolectric tests of the Head, Setting and Feedback screens: the gallery pick and camera routes
 * into Pic, the links to other screens, the toggles and spinners that Setting stores in default
 * shared preferences, and the length check before Feedback sends its text by SMS. Helpers here are
 * reused by HomeBrowserTest: picture writes a red image, next and opened read the next started
 * activity from the shadow, and click performs a click and then idles the main looper. Gallery is
 * a test content provider, registered under h3gallery, that maps a content Uri back to a file
 * path.
 */
package com.torbetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.widget.ImageView;

import com.torbetra.image.InView;
import com.torbetra.image.Pic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    File ext;

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
    }

    /** Writes a small red picture, as JPEG or PNG by its name. */
    public static String picture(File dir, String name, int w, int h) throws Exception {
        // Creates missing folders first. Only names ending in .jpg get JPEG and every other name
        // gets PNG, at quality 90, which PNG ignores.
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        out.close();
        return f.getPath();
    }

    static Intent next(Activity a) {
        // Each call takes one entry from the shadow's queue of started activities, so it returns
        // null when nothing new was started.
        return shadowOf(a).getNextStartedActivity();
    }

    static String opened(Activity a) {
        return next(a).getComponent().getClassName();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper so that work posted by the click has run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery: answers content://h3gallery/<file path> with that path as the image's DATA, and no row for gone.jpg. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The one row holds a single value, so the cursor fits only a request for exactly one
         * column.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            // A path ending in /gone.jpg yields an empty cursor.
            if (!u.getPath().endsWith("/gone.jpg"))
                c.addRow(new Object[] { u.getPath() });
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void headBeautifyOpensGalleryPickByFileAndContentUri() throws Exception {
        String path = picture(new File(ext, "DCIM"), "g.png", 20, 20);
        Robolectric.setupContentProvider(Gallery.class, "h3gallery");
        Head head = Robolectric.buildActivity(Head.class).setup().get();
        // A file Uri and a content Uri must both lead to the same path extra for Pic; each round
        // clicks lyt1 again to start a new pick.
        Uri[] answers = { Uri.fromFile(new File(path)), Uri.parse("content://h3gallery" + path) };
        for (Uri answer : answers) {
            click(head, R.id.lyt1);
            Intent pick = next(head);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(answer));
            Intent pic = next(head);
            assertEquals(Pic.class.getName(), pic.getComponent().getClassName());
            assertEquals(path, pic.getStringExtra("path"));
        }
    }

    @Test
    public void headCameraOpensPicOnlyWhenPhotoTaken() throws Exception {
        Head head = Robolectric.buildActivity(Head.class).setup().get();
        click(head, R.id.lyt4);
        Intent camera = next(head);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo's target file is read from EXTRA_OUTPUT: it lies in the Tutu folder and its
        // name is fourteen digits and .jpg.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(ext, "Tutu"), shot.getParentFile());
        assertTrue(shot.getName().matches("\\d{14}\\.jpg"));
        // A cancelled capture starts nothing.
        shadowOf(head).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(next(head));
        // The photo is written where the camera was asked to save it, then RESULT_OK with no data
        // opens Pic with that path.
        picture(shot.getParentFile(), shot.getName(), 30, 20);
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(shot.getPath(), next(head).getStringExtra("path"));
    }

    @Test
    public void headOpensOriginalCutsetAndTabs() {
        Head head = Robolectric.buildActivity(Head.class).setup().get();
        // lyt2 opens Pic with no path extra.
        click(head, R.id.lyt2);
        Intent pic = next(head);
        assertEquals(Pic.class.getName(), pic.getComponent().getClassName());
        assertNull(pic.getStringExtra("path"));
        click(head, R.id.lyt3);
        assertEquals(Cutset.class.getName(), opened(head));
        // Switching to the Browser tab finishes Head, yet text3 still opens Setting afterwards.
        click(head, R.id.text2);
        assertEquals(Browser.class.getName(), opened(head));
        assertTrue(head.isFinishing());
        click(head, R.id.text3);
        assertEquals(Setting.class.getName(), opened(head));
    }

    /**
     * Resource id the toggle's drawable was created from, as in CaptureJobsTest.res.
     */
    static int shown(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingKeepsTogglesAndSpinnersAndShowsThemAgain() {
        Setting s = Robolectric.buildActivity(Setting.class).setup().visible().get();
        // By default img1 shows on and img2 off.
        assertEquals(R.drawable.on_off, shown(s, R.id.img1));
        assertEquals(R.drawable.off_on, shown(s, R.id.img2));
        // After both flips, img1 is shown to map to isautoclean (now false) and img2 to isautoboot
        // (now true). The spinners store their positions as sp1, sp2 and sp3, sp3 being the key
        // the shake test changes.
        click(s, R.id.img1);
        click(s, R.id.img2);
        s.picSpinner.setSelection(1);
        s.styleSpinner.setSelection(2);
        s.sizeSpinner.setSelection(0);
        // Idles so that the spinners' selection handling queued on the main looper has run before
        // the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(s);
        assertFalse(p.getBoolean("isautoclean", true));
        assertTrue(p.getBoolean("isautoboot", false));
        assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(p.getInt("sp1", -1), p.getInt("sp2", -1), p.getInt("sp3", -1)));
        // The feedback view opens the Feedback screen.
        click(s, R.id.feedback);
        assertEquals(Feedback.class.getName(), opened(s));

        // A second Setting reads the stored values back into its toggles and spinners.
        Setting again = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals(R.drawable.off_on, shown(again, R.id.img1));
        assertEquals(R.drawable.on_off, shown(again, R.id.img2));
        assertEquals(1, again.picSpinner.getSelectedItemPosition());
        assertEquals(2, again.styleSpinner.getSelectedItemPosition());
        assertEquals(0, again.sizeSpinner.getSelectedItemPosition());
    }

    @Test
    public void feedbackSendsOnlyTextLongerThanFourteen() {
        Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
        // Fourteen characters are refused with a toast: nothing is sent and the screen stays open.
        f.contentEdit.setText("abcdefghijklmn");
        click(f, R.id.smt);
        assertEquals("内容太短啦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertFalse(f.isFinishing());
        // Fifteen characters are sent as one SMS carrying the typed text, and the screen then
        // finishes.
        f.contentEdit.setText("abcdefghijklmno");
        click(f, R.id.smt);
        assertEquals("15500000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("abcdefghijklmno", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(f.isFinishing());
    }
}
