/*
 * Handler that passes a loader thread's message obj, cast to Bitmap, to the callback's
 * onBitmapLoaded; the no-argument super() ties it to the looper of the thread that creates it,
 * which is where the callback runs.
 */
package com.torbetra.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapLoadedHandler extends Handler {

    final BitmapCache loader;

    private final BitmapCallback callback;
    private final String path;

    BitmapLoadedHandler(BitmapCache bitmapCache, BitmapCallback bitmapCallback, String path) {
        super();
        loader = bitmapCache;
        callback = bitmapCallback;
        this.path = path;
    }

    @Override
    public final void handleMessage(Message message) {
        callback.onBitmapLoaded((Bitmap) message.obj);
    }
}
