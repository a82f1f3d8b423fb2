/*
 * Runs on the crop helper's handler as the view-side half of the face-detection hand-off. It
 * releases the waiting background thread through the latch once the view is updated.
 */
package com.torbetra.image.crop;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

final class BitmapSwapTask implements Runnable {
	private final Bitmap bitmap;
	final BitmapSyncTask sync;
	private final CountDownLatch latch;

	BitmapSwapTask(BitmapSyncTask sync,
			Bitmap bitmap, CountDownLatch latch) {
		this.sync = sync;
		this.bitmap = bitmap;
		this.latch = latch;
	}

	@Override
	public final void run() {
		if ((this.bitmap != this.sync.owner.bitmap)
				&& (this.bitmap != null)) {
			this.sync.owner.cropView.replaceBitmap(this.bitmap);
			this.sync.owner.bitmap.recycle();
			this.sync.owner.bitmap = this.bitmap;
		}
		if (this.sync.owner.cropView.getScale() == 1.0F)
			this.sync.owner.cropView.zoomToFit();
		// A scale of exactly 1.0 is taken as not yet fitted, so the image is zoomed to fit before
		// the latch is released.
		this.latch.countDown();
	}
}
