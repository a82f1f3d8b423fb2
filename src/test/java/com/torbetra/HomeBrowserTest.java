/*
 * Robolectric tests of the Browser screen: finding pictures under external storage, loading
 * thumbnails, the preview panel with share, edit, delete and close, and the two-finger turn and
 * zoom of ImageZoomView. Pictures are written with HomeJobsTest.picture. Taps go through tap,
 * which clicks the grid item at the picture's index in imagePaths, and button clicks go through
 * HomeJobsTest.click, which idles the main looper after each click.
 */
package com.torbetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.torbetra.image.Pic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeBrowserTest {
    File ext;

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
    }

    static void click(Browser b, int id) {
        HomeJobsTest.click(b, id);
    }

    void tap(Browser b, String path) {
        // Position and id are both the picture's index in imagePaths, and no item view is passed;
        // a path missing from the list gives index -1.
        int i = b.imagePaths.indexOf(path);
        b.gridView.performItemClick(null, i, i);
    }

    @Test
    public void browserShowsThumbnailsAndPreviewSharesEditsDeletes() throws Exception {
        // Three pictures: one in Tutu, one in a subfolder of Tutu and one in DCIM/Screenshots,
        // next to a text file that must not be listed.
        String a = HomeJobsTest.picture(new File(ext, "Tutu"), "a.jpg", 200, 160);
        String b = HomeJobsTest.picture(new File(ext, "Tutu/2026"), "b.png", 200, 160);
        String c = HomeJobsTest.picture(new File(ext, "DCIM/Screenshots"), "c.png", 200, 160);
        new File(ext, "Tutu/note.txt").createNewFile();
        Browser br = Robolectric.buildActivity(Browser.class).setup().visible().get();
        // Exactly three entries show that the text file is skipped and the subfolder is searched;
        // the screenshot comes last, at index 2.
        assertEquals(3, br.imagePaths.size());
        assertTrue(br.imagePaths.containsAll(java.util.Arrays.asList(a, b)));
        assertEquals(c, br.imagePaths.get(2));
        // Thumbnails arrive later, so the test waits up to 100 rounds of 50 ms, idling the main
        // looper each time, until thumbCache holds all three.
        for (int i = 0; i < 100 && br.thumbCache.size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap thumb = (Bitmap) br.thumbCache.get(c);
        // The 200 by 160 picture comes back narrower than 200 yet at least thumbSize high, so the
        // thumbnail is scaled down but not below thumbSize in height.
        assertTrue(thumb.getWidth() < 200 && thumb.getHeight() >= br.thumbSize);

        // Tapping shows the preview with an ImageZoomView as the first child of viewLayout.
        tap(br, c);
        assertEquals(View.VISIBLE, br.previewLayout.getVisibility());
        assertTrue(br.viewLayout.getChildAt(0) instanceof ImageZoomView);
        // Share puts an ACTION_SEND that carries the picture's file Uri as EXTRA_STREAM inside a
        // chooser.
        click(br, R.id.shareimg);
        Intent chooser = HomeJobsTest.next(br);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(c)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(br, R.id.closeimg);
        assertEquals(View.GONE, br.previewLayout.getVisibility());
        tap(br, a);
        // Edit opens Pic with the tapped path in its path extra.
        click(br, R.id.editimg);
        Intent edit = HomeJobsTest.next(br);
        assertEquals(Pic.class.getName(), edit.getComponent().getClassName());
        assertEquals(a, edit.getStringExtra("path"));

        tap(br, a);
        click(br, R.id.delimg);
        // Declining the delete dialog keeps the file, and the preview stays open, so delimg can be
        // clicked again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(a).exists());
        click(br, R.id.delimg);
        // Confirming deletes the file, drops it from imagePaths and from the grid adapter, which
        // leaves 2, and hides the preview.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(a).exists());
        assertFalse(br.imagePaths.contains(a));
        assertEquals(2, br.gridView.getAdapter().getCount());
        assertEquals(View.GONE, br.previewLayout.getVisibility());

        // The tabs text1 and text3 open Head and Setting.
        click(br, R.id.text1);
        assertEquals(Head.class.getName(), HomeJobsTest.opened(br));
        click(br, R.id.text3);
        assertEquals(Setting.class.getName(), HomeJobsTest.opened(br));
    }

    @Test
    public void previewThatCannotShowStillActsOnTheTappedPicture() throws Exception {
        String a = HomeJobsTest.picture(new File(ext, "Tutu"), "a.png", 40, 30);
        File bad = new File(ext, "Tutu/bad.jpg");
        // A file with a picture name whose bytes do not decode.
        java.nio.file.Files.write(bad.toPath(), "not a picture".getBytes());
        Browser br = Robolectric.buildActivity(Browser.class).setup().get();
        tap(br, a);
        // Tapping the undecodable file after a good one must still move the preview to it, so
        // share sends bad.jpg's Uri and not a.png's.
        tap(br, bad.getPath());
        click(br, R.id.shareimg);
        Intent send = HomeJobsTest.next(br).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(bad), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Builds a two-pointer event with pointer ids 0 and 1 at (x0, y0) and (x1, y1). The other
     * obtain arguments are down and event time 0, no meta or button state, precision 1, and
     * device, edge flags, source and flags all 0.
     */
    static MotionEvent fingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        pc[0].x = x0;
        pc[0].y = y0;
        pc[1].x = x1;
        pc[1].y = y1;
        return MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void previewTurnsAndScalesOnlyBetweenBounds() throws Exception {
        String a = HomeJobsTest.picture(new File(ext, "Tutu"), "a.png", 40, 30);
        Browser br = Robolectric.buildActivity(Browser.class).setup().get();
        tap(br, a);
        ImageZoomView zoom = (ImageZoomView) br.viewLayout.getChildAt(0);
        // First finger down at (200, 100), then pointer index 1 down at (100, 100), 100 px to its
        // left.
        zoom.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        zoom.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 100, 100, 100));
        // the second finger swings a quarter turn round the first, keeping its distance
        zoom.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 100, 200, 200));
        // The second finger moves from the left of the first to straight below it, turning their
        // angle from 180 to 90 degrees, read as -90; with the distance still 100 px, scale reads
        // 0.8.
        assertEquals(-90f, zoom.rotation, 0.01f);
        assertEquals(0.8f, zoom.scale, 0.001f);
        // 50 px further apart: +0.25
        zoom.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 100, 200, 250));
        // Going from 100 to 150 px apart gives 0.8 + 0.25 = 1.05. The second finger is still
        // straight below the first, so rotation holds at -90.
        assertEquals(1.05f, zoom.scale, 0.001f);
        assertEquals(-90f, zoom.rotation, 0.01f);
        // steps past 2.0 or below 0.2 are undone
        zoom.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 100, 200, 2000));
        // The far spread to y 2000 and the close pinch to y 110 both leave the scale at 1.05.
        assertEquals(1.05f, zoom.scale, 0.001f);
        zoom.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 100, 200, 110));
        assertEquals(1.05f, zoom.scale, 0.001f);
    }
}
