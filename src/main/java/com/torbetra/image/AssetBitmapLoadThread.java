/*
 * Worker thread that decodes one bitmap from the app's assets at the requested size, stores it
 * softly in the BitmapCache under its path, then posts it to the handler as message 0 so the
 * callback runs on that handler's thread.
 */
package com.torbetra.image;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class AssetBitmapLoadThread extends Thread {

    private final String path;
    private final int size;
    private final Handler handler;
    final BitmapCache loader;

    private final AssetManager assets;

    AssetBitmapLoadThread(BitmapCache bitmapCache, AssetManager assetManager, String path, int size,
            Handler handler) {
        super();
        loader = bitmapCache;
        assets = assetManager;
        this.path = path;
        this.size = size;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Bitmap bitmap = BitmapCache.decodeAssetBitmap(assets, path, size);
        // The result is cached and posted without a null check, so receivers must accept null.
        loader.softCache.put(path, new SoftReference<Bitmap>(bitmap));
        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
    }
}
