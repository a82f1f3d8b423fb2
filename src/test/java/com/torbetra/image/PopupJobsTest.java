/*
 * Drives MainActivity's tab popups on a 400x480 picture, red on the left and blue on the right, so
 * each change can be read from a known pixel. menu() taps a tab, then an item of the popup it
 * opens, then an item of the submenu that follows. Each step idles the main looper, and waitFor
 * polls for work that finishes off the main thread. Other tests cover ChooseImageActivity's
 * gallery pick, the text size of GridMenu items and SeekBarPopup's listener list.
 */
package com.torbetra.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbetra.HomeJobsTest;
import com.torbetra.R;
import com.torbetra.image.view.CropImageView;
import com.torbetra.image.view.popup.GridMenu;
import com.torbetra.image.view.popup.SeekBarPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {
    /**
     * Both halves are pure colours, so exact equality holds wherever no scaling or blending
     * touches a pixel.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE;
    MainActivity main;
    CropImageView view;

    /** Opens the editor on a 400x480 picture, left half red and right half blue. */
    @Before
    public void open() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        Canvas c = new Canvas(b);
        // The clip limits drawColor to x below 200, which leaves the right half blue.
        c.clipRect(0, 0, 200, 480);
        c.drawColor(RED);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("path", f.getPath());
        // Unlike other tests, this one skips visible(), and the view is found straight from
        // setup().
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        view = (CropImageView) main.findViewById(R.id.crop_image);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow latest() {
        // The last popup shown in the application is the one the next pick or back acts on, so
        // calls must follow the order the menus open in.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Presses Back on the popup menu shown last, as the device hands it to that window. */
    static void back() {
        // The key goes to the popup's root view, not to the activity, because that is where the
        // device delivers Back while the popup has focus.
        View root = latest().getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Asserts which tabs are marked and that the menu shown last is open or closed. */
    void assertTabs(boolean edit, boolean adjust, boolean open) {
        assertEquals(edit, main.findViewById(R.id.tab_edit).isSelected());
        assertEquals(adjust, main.findViewById(R.id.tab_adjust).isSelected());
        assertEquals(open, latest().isShowing());
    }

    /** Clicks item i of the popup menu shown last. */
    static void pick(int i) {
        PopupWindow w = latest();
        // The popup's content is a group whose first child is the menu's GridView.
        GridView g = (GridView) ((ViewGroup) w.getContentView()).getChildAt(0);
        // A real item view from the adapter is passed, because some handlers may read the clicked
        // view.
        g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
        idle();
    }

    void tap(int tab) {
        main.findViewById(tab).performClick();
        idle();
    }

    /** Opens a tab's menu, one of its items and then one item of that submenu. */
    void menu(int tab, int item, int sub) {
        tap(tab);
        pick(item);
        pick(sub);
    }

    Bitmap shown() {
        // Reads the bitmap the crop view now shows, which holds each result, not a separate field.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 10 ms; the final call to done is asserted so a timeout fails with a
        // clear assertion.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void galleryPickOpensEditorOnItsPath() {
        ChooseImageActivity a = Robolectric.buildActivity(ChooseImageActivity.class).setup().get();
        a.findViewById(R.id.choose_img).performClick();
        // Only a picked image reaches the editor, and a gallery that has lost it never opens the
        // editor.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider is registered under the "media" authority, so the content Uri below
        // resolves through it to a file path.
        Robolectric.setupContentProvider(HomeJobsTest.Gallery.class, "media");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/sdcard/DCIM/a.jpg")));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the file path looked up in the provider, not the content Uri.
        assertEquals("/sdcard/DCIM/a.jpg", next.getStringExtra("path"));
        // a picture the gallery no longer has: told so, nothing opens
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/sdcard/DCIM/gone.jpg")));
        assertEquals(a.getString(R.string.no_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rotateTurnsThePicture() {
        // Edit, then item 1, then sub-item 1, is a quarter turn clockwise.
        menu(R.id.tab_edit, 1, 1);
        assertTrue(main.findViewById(R.id.tab_edit).isSelected());
        Bitmap b = shown();
        // 400x480 turned becomes 480x400.
        assertEquals(480, b.getWidth());
        assertEquals(400, b.getHeight());
        // a quarter turn clockwise brings the left half to the top
        assertEquals(RED, b.getPixel(240, 10));
        assertEquals(BLUE, b.getPixel(240, 390));
        tap(R.id.tab_adjust);
        // Tapping another tab moves the mark to it and shows that tab's menu.
        assertTabs(false, true, true);
        // Back, and then a touch outside, close the open menu and clear its tab
        back();
        assertTabs(false, false, false);
        tap(R.id.tab_edit);
        assertTabs(true, false, true);
        // ACTION_OUTSIDE is what a popup gets for a touch beyond its bounds, and it ends the same
        // way as Back.
        latest().getContentView().getRootView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTabs(false, false, false);
        tap(R.id.tab_adjust);
        assertTabs(false, true, true);
    }

    @Test
    public void scaleHalvesThePicture() {
        // Edit item 2, sub-item 0, halves each side: 400x480 becomes 200x240.
        menu(R.id.tab_edit, 2, 0);
        assertEquals(200, shown().getWidth());
        assertEquals(240, shown().getHeight());
    }

    @Test
    public void framesAndReset() {
        // item 0: the tiled frame of the second set, 20px pieces round 20x24 of them
        menu(R.id.tab_edit, 3, 0);
        // 400 + 2 * 20 by 480 + 2 * 20: the pieces go around the picture.
        assertEquals(440, shown().getWidth());
        assertEquals(520, shown().getHeight());
        // edit item 0 brings back the picture as opened
        main.findViewById(R.id.tab_edit).performClick();
        pick(0);
        assertEquals(400, shown().getWidth());
        assertEquals(RED, shown().getPixel(10, 10));
        // item 3: frame_big2, a green ring stretched over the picture
        menu(R.id.tab_edit, 3, 3);
        assertEquals(Color.rgb(30, 110, 60), shown().getPixel(1, 1));
        assertEquals(RED, shown().getPixel(100, 240));
    }

    @Test
    public void filterRunsBehindProgressDialog() throws Exception {
        menu(R.id.tab_adjust, 0, 4);
        final Dialog d = ShadowDialog.getLatestDialog();
        // The filter runs while the progress dialog shows; the dialog closing marks the result as
        // shown.
        waitFor(() -> !d.isShowing());
        // 底片: red becomes cyan
        assertEquals(Color.CYAN, shown().getPixel(10, 10));
        assertEquals(Color.YELLOW, shown().getPixel(300, 10));
    }

    @Test
    public void cropModeCutsThePendingWindow() throws Exception {
        menu(R.id.tab_adjust, 1, 0);
        // The crop window appears later than the click returns, so the test waits for exactly one
        // before merging.
        waitFor(() -> view.cropWindows.size() == 1);
        menu(R.id.tab_adjust, 1, 1);
        // no face: a centred square of 4/5 of the short side, from (40, 80)
        Bitmap b = shown();
        // 4/5 of the short side is 320, centred at ((400 - 320) / 2, (480 - 320) / 2) = (40, 80).
        assertEquals(320, b.getWidth());
        assertEquals(320, b.getHeight());
        // Output (0, 0) is source (40, 80), on the red half, and output (319, 319) is source (359,
        // 399), on the blue half.
        assertEquals(RED, b.getPixel(0, 0));
        assertEquals(BLUE, b.getPixel(319, 319));
        // The merge also empties the window list.
        assertTrue(view.cropWindows.isEmpty());
    }

    @Test
    public void stickerIsMergedWhereItLies() {
        menu(R.id.tab_adjust, 2, 0);
        // page 1 stays marked with its menu open
        assertTrue(main.findViewById(R.id.tab_adjust).isSelected());
        // Drawing the view once, into a throwaway bitmap, happens before the merge is picked.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
        menu(R.id.tab_adjust, 1, 1);
        // merged where it is seen: centred in the view, so on the picture's centre
        assertEquals(Color.rgb(170, 210, 255), shown().getPixel(200, 240));
        assertEquals(RED, shown().getPixel(2, 2));
    }

    @Test
    public void gridMenuItemsTakeTheMenuTextSize() {
        TextView plain = new TextView(main);
        // Round 0 keeps the default text size and round 1 calls useLargeText before show.
        for (int large = 0; large < 2; large++) {
            GridMenu m = new GridMenu(main);
            m.setTextIds(new int[] { R.string.tab_edit });
            if (large == 1)
                m.useLargeText();
            m.show();
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            GridView g = (GridView) ((ViewGroup) w.getContentView()).getChildAt(0);
            TextView t = (TextView) ((ViewGroup) g.getAdapter().getView(0, null, g)).getChildAt(0);
            assertEquals("编辑", t.getText().toString());
            float sp = main.getResources().getDisplayMetrics().scaledDensity;
            // Large text is 16 sp converted with scaledDensity; otherwise it matches a plain
            // TextView's default size.
            assertEquals(large == 1 ? 16 * sp : plain.getTextSize(), t.getTextSize(), 0.01);
        }
    }

    @Test
    public void seekBarChangesReachEveryListenerLeft() {
        final ArrayList<String> heard = new ArrayList<String>();
        SeekBarPopup popup = new SeekBarPopup(main);
        popup.show();
        SeekBar.OnSeekBarChangeListener[] l = new SeekBar.OnSeekBarChangeListener[3];
        for (int i = 0; i < 3; i++) {
            final String name = "l" + i;
            l[i] = new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar s, int p, boolean u) { heard.add(name + ":" + p); }
                public void onStartTrackingTouch(SeekBar s) { }
                public void onStopTrackingTouch(SeekBar s) { }
            };
        }
        // set then add, add, remove leaves l0 and l2 in the list.
        popup.setSeekBarListener(l[0]);
        popup.addSeekBarListener(l[1]);
        popup.addSeekBarListener(l[2]);
        popup.removeSeekBarListener(l[1]);
        ViewGroup bars = (ViewGroup) popup.getPanel().getView();
        ((SeekBar) bars.getChildAt(1)).setProgress(9);
        assertEquals("[l0:9, l2:9]", heard.toString());
        heard.clear();
        // setSeekBarListener replaces the whole list, so only l1 hears the next change.
        popup.setSeekBarListener(l[1]);
        ((SeekBar) bars.getChildAt(2)).setProgress(5);
        assertEquals("[l1:5]", heard.toString());
    }
}
