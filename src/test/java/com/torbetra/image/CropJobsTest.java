/*
 * Drives Pic on a known gradient picture so that any cropped or merged pixel names its own source
 * point. The crop tests start a crop window, move or size it with touches given in bitmap
 * coordinates, then merge through lyt_07 and read pic.currentBitmap. The import tests tap Pic's
 * grid panel, build the InView it starts, pick an item and hand the result back. Every step ends
 * by idling the main looper, so posted work has run before anything is read.
 */
package com.torbetra.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.torbetra.R;
import com.torbetra.image.view.CropImageView;
import com.torbetra.image.view.CropWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Crop and the three imports of Pic, driven through its buttons and touches. */
@RunWith(RobolectricTestRunner.class)
public class CropJobsTest {
	private Pic pic;
	private CropImageView view;

	@Before
	public void open() throws Exception {
		// Mounted storage has to be in place before setup() creates Pic.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 240x160, pixel (x, y) is rgb(x, y, 0)
		Bitmap source = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
		// Red equals x and green equals y, so a colour read from any later bitmap gives the source
		// pixel it came from, for example rgb(78, 28, 0) is source point (78, 28).
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 160; y++)
				source.setPixel(x, y, Color.rgb(x, y, 0));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			source.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Pic receives the picture only through the path extra, so the file has to be fully
		// written and closed first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pic.class).putExtra("path", file.getPath());
		pic = Robolectric.buildActivity(Pic.class, intent).setup().visible().get();
		view = (CropImageView) pic.findViewById(R.id.crop_image);
	}

	private void idle() {
		// Runs the tasks queued on the paused main looper, so posted UI work is done before the
		// next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		pic.findViewById(id).performClick();
		idle();
	}

	private void startCrop() throws Exception {
		click(R.id.lyt_04);
		// The window list fills later than the click returns, so this polls for up to 500 rounds
		// of 10 ms, running looper tasks each round.
		for (int i = 0; i < 500 && view.cropWindows.isEmpty(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(view.cropWindows.isEmpty());
	}

	/** A touch from one image point to another, as the finger moves on the view. */
	private void drag(float x0, float y0, float x1, float y1) {
		float[] p = { x0, y0, x1, y1 };
		// drag takes bitmap coordinates and maps them through the view's image matrix into view
		// coordinates, which is where touch events land.
		view.getImageMatrix().mapPoints(p);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[2], p[3], 0));
	}

	/** Taps a row of Pic's grid panel, then item of the InView it opens, and hands back its answer. */
	private void choose(int row, int item) {
		GridView grid = (GridView) pic.findViewById(R.id.gv);
		// The item click makes Pic start InView; the intent it started is read back from the
		// shadow and used to build that activity.
		grid.performItemClick(null, row, 0);
		Intent started = shadowOf(pic).getNextStartedActivity();
		InView in = Robolectric.buildActivity(InView.class, started).setup().get();
		((GridView) in.findViewById(R.id.allimg)).performItemClick(null, item, 0);
		ShadowActivity chosen = shadowOf(in);
		// Handing InView's result code and intent back to Pic as an activity result stands in for
		// the real return from InView.
		shadowOf(pic).receiveResult(started, chosen.getResultCode(), chosen.getResultIntent());
		idle();
	}

	private Bitmap screen() {
		View root = pic.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		return shot;
	}

	private Bitmap decode(String asset) throws Exception {
		return BitmapFactory.decodeStream(pic.getAssets().open(asset));
	}

	private static void assertColor(int expected, int actual) {
		// Alpha is ignored and each colour channel may be off by up to 9, which absorbs rounding
		// from scaling and blending.
		assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
				Math.abs(Color.red(expected) - Color.red(actual)) < 10
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 10
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 10);
	}

	private static void assertNear(RectF expected, RectF actual) {
		// Each edge may be off by less than one pixel, because the rectangle is mapped back from
		// screen touches as floats.
		assertTrue(expected + " vs " + actual, Math.abs(expected.left - actual.left) < 1
				&& Math.abs(expected.top - actual.top) < 1 && Math.abs(expected.right - actual.right) < 1
				&& Math.abs(expected.bottom - actual.bottom) < 1);
	}

	@Test
	public void cropCutsToTheMovedWindow() throws Exception {
		startCrop();
		// no face: one centred square of 4/5 of the shorter side
		assertEquals(1, view.cropWindows.size());
		// No face is found in the gradient, so the side is 4/5 of 160, or 128, centred at ((240 -
		// 128) / 2, (160 - 128) / 2) = (56, 16).
		assertNear(new RectF(56, 16, 184, 144), view.cropWindows.get(0).cropRect);
		// Dragging from the centre moves the window by (20, 10), to (76, 26, 204, 154).
		drag(120, 80, 140, 90);
		click(R.id.lyt_07);
		Bitmap out = pic.currentBitmap;
		assertEquals(128, out.getWidth(), 1);
		assertEquals(128, out.getHeight(), 1);
		// Output (2, 2) is source (76 + 2, 26 + 2) and output (122, 122) is source (198, 148),
		// which proves the cut followed the moved window.
		assertColor(Color.rgb(78, 28, 0), out.getPixel(2, 2));
		assertColor(Color.rgb(198, 148, 0), out.getPixel(122, 122));
	}

	@Test
	public void windowStaysInPictureAndEdgesSizeIt() throws Exception {
		startCrop();
		RectF crop = view.cropWindows.get(0).cropRect;
		// A move of (280, 320) is clamped so that the window stays whole and inside the 240x160
		// picture: right 240 and bottom 160 give left 112 and top 32.
		drag(120, 80, 400, 400);
		assertNear(new RectF(112, 32, 240, 160), crop);
		// Grabbing the left edge at x 112 sizes the window instead of moving it, and the other
		// edges stay put.
		drag(112, 96, 20, 96);
		assertNear(new RectF(20, 32, 240, 160), crop);
		// Dragging the top edge above the picture stops at 0.
		drag(176, 32, 176, -50);
		assertNear(new RectF(20, 0, 240, 160), crop);
		// an edge stops 20 pixels short of the other one
		drag(240, 80, -100, 80);
		// The right edge dragged toward -100 stops at left + 20 = 40.
		assertNear(new RectF(20, 0, 40, 160), crop);
	}

	@Test
	public void aTouchPicksOneOfSeveralWindows() throws Exception {
		startCrop();
		CropWindow first = view.cropWindows.get(0);
		CropWindow second = new CropWindow(view);
		// The second window, (10, 10, 60, 60), is set up with the same matrix and picture bounds
		// as the first.
		second.setup(view.getImageMatrix(), new Rect(0, 0, 240, 160), new RectF(10, 10, 60, 60));
		view.addCropWindow(second);
		// A touch at (35, 35) lies inside the second window only, because the first starts at x
		// 56.
		drag(35, 35, 35, 35);
		assertTrue(second.focused);
		assertFalse(first.focused);
		click(R.id.lyt_07);
		// The merge cuts the focused window: 50 pixels wide, and its (2, 2) is source (12, 12).
		assertEquals(50, pic.currentBitmap.getWidth(), 1);
		assertColor(Color.rgb(12, 12, 0), pic.currentBitmap.getPixel(2, 2));
	}

	@Test
	public void importedBackgroundFillsTheScreenWidth() throws Exception {
		click(R.id.img_04);
		choose(0, 0);
		// A background from row 0 is scaled to pic.screenWidth, not to the source's 240.
		assertEquals(pic.screenWidth, pic.currentBitmap.getWidth());
		int green = decode("in1/bg_green.png").getPixel(80, 60);
		assertColor(green, pic.currentBitmap.getPixel(10, 10));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The on-screen check reads the centre of crop_image, offset by the view's position in the
		// window.
		assertColor(green, screen().getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
	}

	@Test
	public void importedFramesSurroundOrCoverThePicture() throws Exception {
		click(R.id.img_04);
		choose(1, 0);
		// frame_around1: eight 20-pixel pieces around the picture
		Bitmap framed = pic.currentBitmap;
		// 240 + 2 * 20 by 160 + 2 * 20: the pieces are added around the picture, not laid over it.
		assertEquals(280, framed.getWidth());
		assertEquals(200, framed.getHeight());
		Bitmap corner = BitmapFactory.decodeResource(pic.getResources(), R.drawable.frame_around1_left_top);
		Bitmap top = BitmapFactory.decodeResource(pic.getResources(), R.drawable.frame_around1_top);
		assertColor(corner.getPixel(10, 10), framed.getPixel(5, 5));
		assertColor(top.getPixel(10, 10), framed.getPixel(100, 5));
		// Framed (120, 70) is source (100, 50), shifted by the 20-pixel border.
		assertColor(Color.rgb(100, 50, 0), framed.getPixel(120, 70));
		click(R.id.img_04);
		choose(1, 2);
		// any other frame is stretched over the picture
		Bitmap covered = pic.currentBitmap;
		assertEquals(240, covered.getWidth());
		assertColor(decode("in2/frame_gold.png").getPixel(0, 0), covered.getPixel(0, 0));
		// The stretched frame keeps the 240 width, and the source still shows at its centre, (120,
		// 80).
		assertColor(Color.rgb(120, 80, 0), covered.getPixel(120, 80));
	}

	@Test
	public void illustrationIsMergedWhereItWasDragged() throws Exception {
		click(R.id.img_04);
		((GridView) pic.findViewById(R.id.gv)).performItemClick(null, 2, 0);
		// category 头部 lists pic_s1_ only
		choose(0, 0);
		Bitmap art = decode("in3/pic_s1_1.png");
		int color = art.getPixel(24, 24);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		// Before any drag the illustration lies at the view's centre, so the screen shows its
		// colour there.
		assertColor(color, screen().getPixel(at[0] + (int) cx, at[1] + (int) cy));
		float[] p = { cx, cy, 0, 0 };
		Matrix inverse = new Matrix();
		view.getImageMatrix().invert(inverse);
		// The inverse image matrix turns the view centre into bitmap coordinates, the units drag
		// expects.
		inverse.mapPoints(p);
		drag(p[0], p[1], 60, 50);
		screen();
		click(R.id.lyt_07);
		// After the merge the illustration's colour sits at (60, 50), where it was dragged.
		assertColor(color, pic.currentBitmap.getPixel(60, 50));
		// The spot it was dragged away from shows the gradient again, which proves the merge used
		// the final position.
		assertColor(Color.rgb((int) p[0], (int) p[1], 0), pic.currentBitmap.getPixel((int) p[0], (int) p[1]));
	}
}
