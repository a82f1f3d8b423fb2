/*
 * Bridges an asynchronous bitmap load to one grid cell: a loaded, non-null bitmap is shown in the
 * cell's ImageView and stored in inView.pathMap under its path, so later getView calls find it
 * without loading again.
 */
package com.torbetra.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class AdapterImageCallback implements BitmapCallback {

    final InViewAdapter adapter;

    private final ImageView imageView;
    private final String path;

    AdapterImageCallback(InViewAdapter adapter, ImageView imageView, String path) {
        super();
        this.adapter = adapter;
        this.imageView = imageView;
        this.path = path;
    }

    /**
     * Ready events are ignored; only onBitmapLoaded updates the cell.
     */
    @Override
    public final void onBitmapReady(Bitmap bitmap) {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            adapter.inView.pathMap.put(path, bitmap);
        }
    }
}
