/*
 * Receives bitmaps that BitmapCache loads deliver through handlers, either as ready or as loaded.
 */
package com.torbetra.image;

import android.graphics.Bitmap;

public interface BitmapCallback {

    public abstract void onBitmapReady(Bitmap bitmap);

    public abstract void onBitmapLoaded(Bitmap bitmap);
}
