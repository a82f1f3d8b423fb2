package com.torbetra.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class AdapterImageCallback implements BitmapCallback {

    final InViewAdapter adapter;

    private final ImageView imageView;
    private final String path;

    AdapterImageCallback(InViewAdapter inViewAdapter, ImageView imageview, String path) {
        super();
        adapter = inViewAdapter;
        imageView = imageview;
        this.path = path;
    }

    /**
     * Ignored; only onBitmapLoaded is used for thumbnails.
     */
    @Override
    public final void onBitmapReady(Bitmap bitmap) {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A null result caches nothing, so the next getView tries to load again.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            adapter.view.pathMap.put(path, bitmap);
        }
    }
}
