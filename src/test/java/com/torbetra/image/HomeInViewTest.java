/*
 * Opens InView with the type and typepath extras and checks what it lists and what it hands back.
 * Asset types fill imagePaths from an assets folder, and pathMap fills with thumbnails later, so
 * one test polls for it. A tap sets a result code, an imgtype and a path, then finishes the
 * activity, while the other-button path goes through an ACTION_PICK round trip.
 */
package com.torbetra.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.torbetra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeInViewTest {

    /**
     * No component is set on the intent; buildActivity supplies InView as its target.
     */
    static InView open(String type, String typepath) {
        Intent intent = new Intent().putExtra("type", type).putExtra("typepath", typepath);
        return Robolectric.buildActivity(InView.class, intent).setup().visible().get();
    }

    @Test
    public void inViewShowsAssetThumbnailsAndReturnsTappedAsset() throws Exception {
        InView v = open("2", null);
        // Type "2" lists the in2 assets folder, so the list size is the folder's file count.
        assertEquals(v.getAssets().list("in2").length, v.imagePaths.size());
        // Thumbnails land in pathMap after setup returns; this waits up to 100 rounds of 50 ms,
        // running looper tasks each round.
        for (int i = 0; i < 100 && v.pathMap.size() < v.imagePaths.size(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String last = (String) v.imagePaths.get(v.imagePaths.size() - 1);
        assertTrue(last.startsWith("in2/"));
        assertTrue(((Bitmap) v.pathMap.get(last)).getWidth() > 0);
        int i = v.imagePaths.size() - 1;
        ((android.widget.GridView) v.findViewById(R.id.allimg)).performItemClick(null, i, i);
        assertEquals(2, shadowOf(v).getResultCode());
        assertEquals("a", shadowOf(v).getResultIntent().getStringExtra("imgtype"));
        assertEquals(last, shadowOf(v).getResultIntent().getStringExtra("path"));
        assertTrue(v.isFinishing());
    }

    @Test
    public void inViewKeepsOnlyIllustrationsNamedByTypepath() throws Exception {
        // With type "3", the typepath value filters the in3 assets down to names that contain it.
        InView v = open("3", "pic_s3");
        assertFalse(v.imagePaths.isEmpty());
        for (Object p : v.imagePaths) {
            assertTrue(((String) p).startsWith("in3/") && ((String) p).contains("pic_s3"));
        }
    }

    @Test
    public void inViewOtherReturnsPickedFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The path of the picture written to external storage is what the pick result should hand
        // back.
        String path = com.torbetra.HomeJobsTest.picture(Environment.getExternalStorageDirectory(), "o.png", 20, 20);
        InView v = open("1", null);
        v.findViewById(R.id.oth).performClick();
        Intent pick = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file comes back as a file Uri in the result data.
        shadowOf(v).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        // A picked file is answered with code 1 and imgtype "s", unlike the code 2 and "a" for an
        // asset.
        assertEquals(1, shadowOf(v).getResultCode());
        assertEquals("s", shadowOf(v).getResultIntent().getStringExtra("imgtype"));
        assertEquals(path, shadowOf(v).getResultIntent().getStringExtra("path"));
    }
}
