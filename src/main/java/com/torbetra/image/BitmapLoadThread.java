/*
 * Worker thread that decodes a bitmap from a file path at the requested size, caches it softly in
 * the BitmapCache under that path, and then hands it to the handler as message 0's obj.
 */
package com.torbetra.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class BitmapLoadThread extends Thread {

    private final String path;
    private final int size;
    private final Handler handler;
    final BitmapCache loader;

    BitmapLoadThread(BitmapCache loader, String path, int size, Handler handler) {
        super();
        this.loader = loader;
        this.path = path;
        this.size = size;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Bitmap bitmap = BitmapCache.decodeBitmap(path, size);
        // Caching comes before the post, so the entry exists by the time the callback runs.
        loader.softCache.put(path, new SoftReference<Bitmap>(bitmap));
        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
    }
}
