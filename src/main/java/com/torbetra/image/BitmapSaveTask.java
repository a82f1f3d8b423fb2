/*
 * Runnable that writes a bitmap as a quality-100 JPEG into a temp folder on external storage,
 * names the file after draw.counter and then increments the counter, and sets draw.loaded once the
 * write finishes without an I/O exception.
 */
package com.torbetra.image;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class BitmapSaveTask implements Runnable {

    final Draw draw;

    BitmapSaveTask(Draw draw) {
        this.draw = draw;
        bitmap = null;
    }

    private final Bitmap bitmap;

    @Override
    public final void run() {
        String path = Environment.getExternalStorageDirectory().toString() + "/Tutu/temp/";
        File dir = new File(path);
        // Creates the whole folder path on first use.
        if (!dir.exists())
            dir.mkdirs();
        // Example: counter 4 writes 4.jpg in the temp folder and leaves counter at 5, so each run
        // gets a new file name.
        String fileName = path + draw.counter + ".jpg";
        draw.counter++;
        Log.i("aaa", draw.counter + "****");
        try (FileOutputStream outputStream = new FileOutputStream(fileName)) {
            // The bitmap field is set to null in the constructor, so the JPEG comes from
            // draw.originalBitmap.
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            else
                draw.originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // loaded is only set after the flush; any exception skips it and is only printed.
            draw.loaded = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
