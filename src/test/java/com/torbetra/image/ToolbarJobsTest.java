/*
 * Runs Pic's toolbar on a 200x100 picture of four colour quadrants, written to external storage
 * before each test. Pic logs steps, counted in logCounter, and writes each one as
 * Tutu/temp/<n>.jpg, so tests wait for an exact count and read those files. Buttons are clicked
 * and the main looper idled, while background work is awaited by polling. Besides Pic, the tests
 * drive MenuHelper's filters, the TouchView pen, the Draw activity, the flip animation and the
 * auto-clean setting on close.
 */
package com.torbetra.image;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbetra.R;
import com.torbetra.image.crop.MenuHelper;
import com.torbetra.image.crop.PivotRotateAnimation;
import com.torbetra.pen.PenConfig;
import com.torbetra.pen.TouchView;
import com.torbetra.util.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Pic's toolbar jobs on a 200x100 picture: red, green / blue, yellow quadrants. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarJobsTest {
    private File ext;
    private Intent intent;
    private ActivityController<Pic> ctl;
    private Pic pic;

    @Before
    public void start() throws Exception {
        Pic.penMode = false; // static: an earlier test's Pic may still be in pen mode
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // All files, inputs and Pic's temp and pic folders alike, live under this directory.
        ext = Environment.getExternalStorageDirectory();
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] cols = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
        for (int i = 0; i < 4; i++) {
            p.setColor(cols[i]);
            // i % 2 picks the column and i / 2 the row: red (0, 0), green (100, 0), blue (0, 50),
            // yellow (100, 50), each 100x50.
            c.drawRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50, p);
        }
        File in = new File(ext, "in.png");
        try (FileOutputStream o = new FileOutputStream(in)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // No component is set; buildActivity names Pic as its target.
        intent = new Intent().putExtra("path", in.getPath());
        open();
    }

    private void open() throws Exception {
        ctl = Robolectric.buildActivity(Pic.class, intent).setup();
        pic = ctl.get();
        // Opening the picture logs step 1, which is written as temp(0).
        waitSteps(1);
    }

    private void waitSteps(int n) throws Exception {
        // Up to 200 rounds of 25 ms; the count must equal n exactly, so an extra step fails as
        // well as a missing one.
        for (int i = 0; i < 200 && steps() < n; i++) Thread.sleep(25);
        assertEquals(n, steps());
    }

    private int steps() {
        // Holding pic's monitor makes a count written under the same lock on another thread
        // visible here.
        synchronized (pic) {
            return pic.logCounter;
        }
    }

    private void click(int id) {
        pic.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private File temp(int n) {
        // Step k is written to the file numbered k - 1, so temp(1) holds the second step.
        return new File(ext, "Tutu/temp/" + n + ".jpg");
    }

    private static void assertColor(int want, int got) {
        // Shifts of 0, 8 and 16 compare the blue, green and red bytes, ignoring alpha, with a
        // tolerance of 40 for JPEG loss.
        for (int s = 0; s < 24; s += 8)
            assertEquals(Integer.toHexString(got), want >> s & 0xFF, got >> s & 0xFF, 40);
    }

    private static int[] rgb(Bitmap b, int x, int y) {
        int p = b.getPixel(x, y);
        return new int[] { Color.red(p), Color.green(p), Color.blue(p) };
    }

    private View tools() {
        // The tools panel has no id of its own, so it is reached as the parent of lyt_02.
        return (View) pic.findViewById(R.id.lyt_02).getParent();
    }

    @Test
    public void toolbarTogglesPanelsAndLeaves() {
        View grid = pic.findViewById(R.id.gvlyt);
        // Each of these buttons shows its panel on the first click and hides it on the second.
        click(R.id.img_05);
        assertEquals(View.VISIBLE, grid.getVisibility());
        click(R.id.img_05);
        assertEquals(View.GONE, grid.getVisibility());
        click(R.id.lyt_01);
        assertEquals(View.VISIBLE, tools().getVisibility());
        click(R.id.lyt_01);
        assertEquals(View.GONE, tools().getVisibility());
        click(R.id.img_02);
        assertEquals(View.VISIBLE, pic.findViewById(R.id.argb).getVisibility());
        click(R.id.img_02);
        assertEquals(View.GONE, pic.findViewById(R.id.argb).getVisibility());
        click(R.id.img_01);
        assertTrue(pic.isFinishing());
    }

    @Test
    public void toolsPanelHidesOnceUnusedForThreeSeconds() throws Exception {
        click(R.id.lyt_01);
        int ticks = 0;
        do {
            Thread.sleep(300);
            // Each round advances the looper clock by one second, so the count of rounds is the
            // count of idle seconds.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (++ticks == 1) assertEquals(View.VISIBLE, tools().getVisibility());
        } while (tools().getVisibility() == View.VISIBLE && ticks < 40);
        assertEquals(View.GONE, tools().getVisibility());
        // The panel must still show after round 1 and be gone only after at least three rounds.
        assertTrue(ticks >= 3);
    }

    @Test
    public void resizeAndRotate() throws Exception {
        click(R.id.lyt_02);
        // lyt_02 scales by 0.8 (200 to 160) and lyt_03 by 1.2 (160 to 192).
        assertEquals(160, pic.currentBitmap.getWidth());
        click(R.id.lyt_03);
        assertEquals(192, pic.currentBitmap.getWidth());
        click(R.id.lyt_05);
        // lyt_05 makes the 192x96 picture 96 wide, and (20, 20) turns green, the top-right colour,
        // so this turn is counterclockwise.
        assertEquals(96, pic.currentBitmap.getWidth());
        assertColor(Color.GREEN, pic.currentBitmap.getPixel(20, 20));
        click(R.id.lyt_06);
        // lyt_06 turns back the other way: 192 wide, with red top-left again.
        assertEquals(192, pic.currentBitmap.getWidth());
        assertColor(Color.RED, pic.currentBitmap.getPixel(20, 20));
        waitSteps(5); // one step before each resize or turn
    }

    @Test
    public void filterRunsBehindDialogAndShowsItsResult() throws Exception {
        click(R.id.img_05);
        GridView gv = pic.findViewById(R.id.gv);
        // Position 2 of the grid panel is the inverting filter, so red becomes cyan.
        gv.performItemClick(null, 2, 2); // 底片
        ProgressDialog d = pic.progressDialog;
        assertTrue(d.isShowing());
        // pic.progressDialog becoming null marks the end of the filter; the dialog saved before
        // the loop is then checked for being hidden.
        for (int i = 0; i < 200 && pic.progressDialog != null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(d.isShowing());
        assertEquals(View.GONE, pic.findViewById(R.id.gvlyt).getVisibility());
        assertColor(Color.CYAN, pic.currentBitmap.getPixel(50, 25));
    }

    @Test
    public void eachFilterChangesPixelsAsNamed() {
        Bitmap src = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        // Left half rgb(200, 100, 50) and right half rgb(40, 80, 160), with the edge between x 31
        // and x 32.
        c.drawColor(Color.rgb(200, 100, 50));
        Paint p = new Paint();
        p.setColor(Color.rgb(40, 80, 160));
        c.drawRect(32, 0, 64, 64, p);
        MenuHelper m = new MenuHelper(pic);
        Bitmap[] f = new Bitmap[11];
        // Each filter index runs on the same source, and the checks below read a flat point such
        // as (13, 13) and an edge point at x 31 or 32.
        for (int i = 0; i < 11; i++) f[i] = m.applyFilter(src, i);
        int[] a = { 200, 100, 50 };
        assertArrayEquals(new int[] { 255, 255, 255 }, rgb(f[0], 12, 13)); // seam between tiles
        assertArrayEquals(a, rgb(f[1], 13, 13));
        assertTrue(rgb(f[1], 31, 13)[0] > 40 && rgb(f[1], 31, 13)[0] < 200); // edge blurred
        assertTrue(rgb(f[2], 31, 13)[0] > 200 && rgb(f[2], 32, 13)[0] < 40); // edge sharpened
        int[] halo = rgb(f[3], 13, 13);
        assertTrue(halo[0] > 200 && halo[1] > 100 && halo[2] > 50);
        // Index 4 inverts: 255 - 200 = 55, 255 - 100 = 155, 255 - 50 = 205.
        assertArrayEquals(new int[] { 55, 155, 205 }, rgb(f[4], 13, 13));
        // Index 5 maps a flat area to mid grey 128 and leaves the edge off that value.
        assertArrayEquals(new int[] { 128, 128, 128 }, rgb(f[5], 13, 13));
        assertNotEquals(128, rgb(f[5], 31, 13)[0]);
        assertTrue(rgb(f[6], 31, 32)[2] > 150);
        assertArrayEquals(a, rgb(f[6], 1, 1)); // light falls off
        // Index 7 turns flat areas black and the edge full red.
        assertArrayEquals(new int[] { 0, 0, 0 }, rgb(f[7], 13, 13));
        assertEquals(255, rgb(f[7], 31, 13)[0]); // edges glow
        assertTrue(rgb(f[8], 13, 13)[0] < 200 && rgb(f[8], 13, 13)[2] > 50);
        int[] old = rgb(f[9], 50, 13), wheat = rgb(f[10], 50, 13);
        // Index 9 orders the channels red over green over blue, and index 10 keeps red and green
        // above blue.
        assertTrue(old[0] > old[1] && old[1] > old[2]);
        assertTrue(wheat[0] > wheat[2] && wheat[1] > wheat[2]);
    }

    /** The colour panel's bar under the given label. */
    private SeekBar bar(String label) {
        ViewGroup ch = pic.findViewById(R.id.ch);
        int i = 0;
        // Walks the children of the colour panel to the TextView with the label's text, then takes
        // the bar right after it.
        while (!(ch.getChildAt(i) instanceof TextView)
                || !label.equals(((TextView) ch.getChildAt(i)).getText().toString())) i++;
        return (SeekBar) ch.getChildAt(i + 1);
    }

    /** Hue and brightness of the yellow quadrant in the preview. */
    private float[] yellowHsv() {
        float[] hsv = new float[3];
        // (150, 75) lies in the yellow quadrant, whose hue is 60; the preview is
        // pic.originalBitmap.
        Color.colorToHSV(pic.originalBitmap.getPixel(150, 75), hsv);
        return hsv;
    }

    @Test
    public void colourBarsRecolourAndTheNextStepKeepsIt() throws Exception {
        click(R.id.img_06);
        bar("亮度").setProgress(60);
        // Lowering the 亮度 bar keeps the hue near 60 and drops the value below 0.6.
        assertEquals(60, yellowHsv()[0], 3);
        assertTrue(yellowHsv()[2] < 0.6f);
        // 127 puts each bar back, so the next checks see one change at a time.
        bar("亮度").setProgress(127);
        bar("色相").setProgress(200);
        assertTrue(Math.abs(yellowHsv()[0] - 60) > 30);
        bar("色相").setProgress(127);
        ((SeekBar) pic.findViewById(R.id.ch1)).setProgress(0);
        int[] grey = rgb(pic.originalBitmap, 50, 25);
        assertTrue(grey[0] < 150 && Math.abs(grey[0] - grey[1]) < 4 && Math.abs(grey[1] - grey[2]) < 4);
        click(R.id.lyt_07);
        waitSteps(2);
        // Saving logs step 2, so temp(1) holds the recoloured picture, with green and blue near
        // the preview's grey.
        int[] saved = rgb(BitmapFactory.decodeFile(temp(1).getPath()), 50, 25);
        assertEquals(grey[0], saved[1], 8);
        assertEquals(grey[0], saved[2], 8);
    }

    private static float scale(Animation a, int at) {
        Transformation t = new Transformation();
        a.setStartTime(0);
        // The animation is sampled 1000 ms after start, once it has finished, and the entry at the
        // given matrix index is returned.
        a.getTransformation(1000, t);
        float[] v = new float[9];
        t.getMatrix().getValues(v);
        return v[at];
    }

    @Test
    public void flipMirrorsWhileTheViewTurns() throws Exception {
        View crop = pic.findViewById(R.id.crop_image);
        click(R.id.img_07);
        assertEquals(View.VISIBLE, pic.findViewById(R.id.flip).getVisibility());
        click(R.id.flip1);
        // flip1 mirrors left to right: green, top-right, moves to (20, 20), and the view animates
        // with an X scale of -1.
        assertColor(Color.GREEN, pic.currentBitmap.getPixel(20, 20));
        assertTrue(crop.getAnimation() instanceof PivotRotateAnimation);
        assertEquals(-1, scale(crop.getAnimation(), Matrix.MSCALE_X), 1e-3);
        click(R.id.flip2);
        // After flip2, (20, 20) shows blue, the colour of the original's lower-left, and the view
        // animates with a Y scale of -1.
        assertColor(Color.BLUE, pic.currentBitmap.getPixel(20, 20));
        assertEquals(-1, scale(crop.getAnimation(), Matrix.MSCALE_Y), 1e-3);
        click(R.id.lyt_07);
        waitSteps(2);
        // The saved step keeps the flipped picture.
        assertColor(Color.BLUE, BitmapFactory.decodeFile(temp(1).getPath()).getPixel(20, 20));
    }

    private static void stroke(View v, int y) {
        int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < 3; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, acts[i], 20 + 80 * i, y, 0));
    }

    @Test
    public void penDrawsInTheBarColourUndoesAndKeepsStrokes() throws Exception {
        click(R.id.img_02);
        int[] bars = { R.id.abar, R.id.rbar, R.id.gbar, R.id.bbar, R.id.pbar };
        // Alpha 255, red 0, green 0, blue 255 is opaque blue, and 12 is the pen bar value.
        int[] vals = { 255, 0, 0, 255, 12 };
        for (int i = 0; i < 5; i++) ((SeekBar) pic.findViewById(bars[i])).setProgress(vals[i]);
        // Each bar stores its value in Prefs under its own key as it changes.
        assertEquals(255, Prefs.getInt(pic, "bbarnum", 0));
        assertEquals(12, Prefs.getInt(pic, "pbarnum", 0));
        assertEquals(Color.BLUE, PenConfig.penColor);
        click(R.id.img_03);
        TouchView tv = pic.penView;
        stroke(tv, 25);
        // The stroke at y 25 crosses (60, 25) in the red quadrant.
        assertColor(Color.BLUE, tv.getOverlayBitmap().getPixel(60, 25));
        click(R.id.img_08);
        // Undo in pen mode removes the stroke from the overlay, so the red picture shows again.
        assertColor(Color.RED, tv.getOverlayBitmap().getPixel(60, 25));
        stroke(tv, 25);
        click(R.id.lyt_07);
        // Saving leaves pen mode, and the static flag is reset.
        assertFalse(Pic.penMode);
        waitSteps(3);
        // Saving adds step 2 and step 3; temp(1) has the redrawn stroke at y 25 while y 40 stays
        // red.
        assertColor(Color.BLUE, BitmapFactory.decodeFile(temp(1).getPath()).getPixel(60, 25));
        assertColor(Color.RED, BitmapFactory.decodeFile(temp(1).getPath()).getPixel(60, 40));
        // after a saved step, 保存 saves a new stroke as a step and the editor stays open
        click(R.id.img_03);
        stroke(pic.penView, 40);
        click(R.id.lyt_07);
        assertFalse(pic.isFinishing());
        // A new stroke after a saved step is saved as steps 4 and 5, and temp(3) shows it at y 40.
        waitSteps(5);
        assertColor(Color.BLUE, BitmapFactory.decodeFile(temp(3).getPath()).getPixel(60, 40));
    }

    @Test
    public void penViewFromALayoutTakesScreenSizedAndUnreadablePictures() throws Exception {
        File bad = new File(ext, "bad.jpg");
        java.nio.file.Files.write(bad.toPath(), "not a picture".getBytes());
        PenConfig.imagePath = bad.getPath();
        // A file that does not decode must still let a TouchView be built and drawn; no exception
        // is the check.
        new TouchView(pic, (android.util.AttributeSet) null).draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        pic.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bitmap screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.GREEN);
        File full = new File(ext, "screen.png");
        try (FileOutputStream o = new FileOutputStream(full)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        PenConfig.imagePath = full.getPath();
        // A picture the size of the display is used as the overlay, so its green shows at (5, 5).
        assertColor(Color.GREEN, new TouchView(pic, (android.util.AttributeSet) null).getOverlayBitmap().getPixel(5, 5));
    }

    /** Draw: the brush starts opaque and size 10, its bars reach the pen, and the 色相 bar turns every axis. */
    @Test
    public void drawBarsSetTheBrushAndTurnColours() {
        // Clearing the default preferences leaves Draw to start from its defaults.
        android.preference.PreferenceManager.getDefaultSharedPreferences(pic).edit().clear().commit(); // a first launch
        Draw draw = Robolectric.buildActivity(Draw.class).setup().get();
        assertEquals(Color.BLACK, PenConfig.penColor);
        assertEquals(10, PenConfig.penWidth);
        ((SeekBar) draw.findViewById(R.id.rbar)).setProgress(255);
        ((SeekBar) draw.findViewById(R.id.pbar)).setProgress(20);
        // Red at 255 with the default alpha gives opaque red.
        assertEquals(Color.RED, PenConfig.penColor);
        assertEquals(20, PenConfig.penWidth);
        int before = draw.originalBitmap.getPixel(2, 2);
        ((SeekBar) draw.findViewById(R.id.ch3)).setProgress(191);
        // Moving ch3 changes the blue of pixel (2, 2).
        assertNotEquals(Color.blue(before), Color.blue(draw.originalBitmap.getPixel(2, 2)));
    }

    @Test
    public void stepsAreWalkedBackAndThePictureIsSaved() throws Exception {
        click(R.id.lyt_02);
        // The resize logs step 2, holding the 200-wide picture before it; saving adds steps 3 and
        // 4, and temp(3) is 160 wide.
        waitSteps(2);
        click(R.id.lyt_07);
        waitSteps(4);
        assertEquals(200, BitmapFactory.decodeFile(temp(1).getPath()).getWidth());
        assertEquals(160, BitmapFactory.decodeFile(temp(3).getPath()).getWidth());
        int[] widths = new int[5];
        for (int i = 0; i < 5; i++) {
            click(R.id.img_08);
            widths[i] = pic.currentBitmap.getWidth();
        }
        // Five undo clicks in a row give these widths.
        assertArrayEquals(new int[] { 160, 160, 200, 200, 160 }, widths);
        click(R.id.lyt_07);
        String path = shadowOf(pic).getResultIntent().getStringExtra("path");
        // The final save hands back a path under Tutu/pic, and the file there is 160 wide.
        assertTrue(path, path.startsWith(new File(ext, "Tutu/pic/").getPath()));
        assertEquals(160, BitmapFactory.decodeFile(path).getWidth());
        assertTrue(pic.isFinishing());
    }

    @Test
    public void closingRemovesTempOnlyWithAutoClean() throws Exception {
        Prefs.putBoolean(pic, "isautoclean", false);
        // With isautoclean off, destroying Pic leaves temp(0) on disk.
        ctl.pause().stop().destroy();
        Thread.sleep(300);
        assertTrue(temp(0).exists());
        Prefs.putBoolean(pic, "isautoclean", true);
        // A new Pic opens with the setting on, so closing it removes the whole Tutu/temp folder,
        // polled for up to 5 s.
        open();
        ctl.pause().stop().destroy();
        File dir = new File(ext, "Tutu/temp");
        for (int i = 0; i < 200 && dir.exists(); i++) Thread.sleep(25);
        assertFalse(dir.exists());
    }
}
