/*
 * Feeds the Browser's grid with one square thumbnail per entry in imagePaths. getView first looks
 * the path up in the browser's shared thumbCache. On a miss it asks its own BitmapCache, which may
 * return a bitmap at once or later through a ThumbnailCallback that sets the cell and fills
 * thumbCache.
 */
package com.torbetra;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torbetra.image.BitmapCache;

final class BrowserAdapter extends BaseAdapter {
	final Browser browser;
	private BitmapCache imageCache;

	public BrowserAdapter(Browser browser) {
		super();
		imageCache = new BitmapCache();
		this.browser = browser;
	}

	@Override
	public final int getCount() {
		return browser.imagePaths.size();
	}

	@Override
	public final Object getItem(int position) {
		Log.i("li", position + "bbbbb");
		return null;

	}

	@Override
	public final long getItemId(int position) {
		// Each id request also stores the position in browser.lastPosition.
		browser.lastPosition = position;
		Log.i("li", position + "aaaa");
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A new ImageView is built on every call and convertView is never reused.
		ImageView imageView = new ImageView(browser);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Four columns after taking 8 pixels off the width: a 1080-pixel width gives (1080-8)/4 =
		// 268 pixels per side.
		imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
				(browser.screenWidth - 8) / 4,
				(browser.screenWidth - 8) / 4));

		String path = browser.imagePaths.get(position);
		Bitmap bitmap = (Bitmap) browser.thumbCache.get(path);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			bitmap = imageCache.loadBitmap(path, browser.thumbSize,
					new ThumbnailCallback(this, imageView, path));
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

		return imageView;
	}
}
