package com.torbetra.image;

final class PicUpdater implements Runnable {
	final Pic pic;
	private final int index;

	PicUpdater(Pic pic, int index) {
		this.pic = pic;
		this.index = index;
	}

	@Override
	public final void run() {
		pic.currentBitmap = pic.imageProcessor.applyFilter(pic.currentBitmap, this.index);
		// The bitmap is assigned before the message is sent, so whatever handles message 0 sees
		// the filtered image.
		pic.handler.sendEmptyMessage(0);
	}
}
