/*
 * Launches one activity under Robolectric and saves a PNG of what it draws. The class comes from
 * the start system property and the folder from the screens property, so a single test method
 * serves every screen.
 */
package com.torbetra;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: launches an activity (Head unless -Dstart names another) as Android would,
 * with external storage mounted, and writes a picture of its screen to target/screen-<name>.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Storage has to read as mounted before setup() creates the activity, because the state is
		// set on the shadow ahead of the lifecycle.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// asSubclass throws ClassCastException when the named class is not an Activity, so a wrong
		// -Dstart fails here before anything is built.
		Class<? extends Activity> type = Class.forName(System.getProperty("start", Head.class.getName()))
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		// visible() above attaches and lays out the window, which gives the decor view its width
		// and height; createBitmap throws if either is zero.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The file is named after the class's simple name, so with no properties set it is
		// target/screen-Head.png.
		File out = new File(System.getProperty("screens", "target"), "screen-" + type.getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// compress returns false when it cannot write, and that fails the test.
			assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, stream));
		}
	}
}
