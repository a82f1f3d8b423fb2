package com.torbetra.image;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the current image as the next numbered JPEG under /Tutu/temp/ on external storage, at
 * JPEG quality 100.
 */
final class BitmapSaveTask implements Runnable {

    final Draw draw;

    BitmapSaveTask(Draw draw) {
        this.draw = draw;
        bitmap = null;
    }

    private final Bitmap bitmap;

    @Override
    public final void run() {
        String path = (new StringBuilder()).append(Environment.getExternalStorageDirectory().toString()).append("/Tutu/temp/").toString();
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        // The name uses counter before the increment: counter 3 writes 3.jpg and leaves counter at
        // 4.
        String fileName = (new StringBuilder()).append(path).append(draw.counter).append(".jpg").toString();
        draw.counter++;
        Log.i("aaa", (new StringBuilder()).append(draw.counter).append("****").toString());
        try (FileOutputStream fileoutputstream = new FileOutputStream(fileName)) {
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
            else
                draw.originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
            fileoutputstream.flush();
            fileoutputstream.close();
            // loaded is set only after a successful write. On failure the counter has still
            // advanced.
            draw.loaded = true;
        } catch (FileNotFoundException filenotfoundexception) {
            filenotfoundexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }
}
