/*
 * Runs on the background thread. It posts a view update to the helper's handler, blocks until that
 * update counts down the latch, then runs face detection on this same thread.
 */
package com.torbetra.image.crop;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

final class BitmapSyncTask implements Runnable {
	final CropHelper owner;

	BitmapSyncTask(CropHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		CountDownLatch latch = new CountDownLatch(1);
		Bitmap bitmap = this.owner.bitmap;
		this.owner.handler.post(new BitmapSwapTask(this, bitmap
				, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(
					e);
		}
		this.owner.faceDetectTask.run();
	}
}
