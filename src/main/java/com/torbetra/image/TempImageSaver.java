package com.torbetra.image;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes Pic's current step as the next numbered JPEG under /Tutu/temp/ on external storage, at
 * JPEG quality 100. The undo button reads these files back by number.
 */
final class TempImageSaver implements Runnable {

    final Pic pic;

    // Taken on the calling thread, so later edits or recycling don't reach the file.
    private final Bitmap bitmap;

    TempImageSaver(Pic pic) {
        this.pic = pic;
        bitmap = pic.originalBitmap;
    }

    @Override
    public final void run() {
        String path = Environment.getExternalStorageDirectory().toString() + "/Tutu/temp/";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        // One save at a time. logCounter counts a file only once it is written, so every step
        // below logCounter can be read back: 3 writes 3.jpg and then sets logCounter to 4.
        synchronized (pic) {
            String fileName = path + pic.logCounter + ".jpg";
            try (FileOutputStream outputStream = new FileOutputStream(fileName)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                pic.logCounter++;
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("aaa", pic.logCounter + "****");
        }
    }
}
