package com.torbetra.image.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The picture shown by the crop view. Its drawable keeps the bitmap's own density, so the view's
 * image matrix maps bitmap pixels.
 */
public final class CropImage {

	public final Bitmap bitmap;

	public CropImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final BitmapDrawable getDrawable(Resources resources) {
		BitmapDrawable drawable = new BitmapDrawable(resources, this.bitmap);
		drawable.setTargetDensity(this.bitmap.getDensity());
		return drawable;
	}
}
