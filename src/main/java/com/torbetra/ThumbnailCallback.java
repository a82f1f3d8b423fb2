/*
 * Finishes a thumbnail load for one grid cell. A non-null ready bitmap is set on that cell's
 * ImageView and put in the browser's thumbCache under its path, where getView finds it later.
 * onBitmapLoaded ignores its bitmap.
 */
package com.torbetra;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailCallback implements
		com.torbetra.image.BitmapCallback {
	final BrowserAdapter adapter;
	private final ImageView imageView;
	private final String path;

	ThumbnailCallback(BrowserAdapter adapter, ImageView imageView,
			String path) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {

	}

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			adapter.browser.thumbCache.put(path, bitmap);
		}
	}
}
