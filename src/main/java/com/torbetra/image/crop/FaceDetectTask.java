/*
 * Runs on the background thread after the view sync. It finds up to three faces in a copy of the
 * bitmap shrunk to at most 256 pixels wide. It then posts FaceCropTask to the handler, leaving the
 * results in its fields for that task to read.
 */
package com.torbetra.image.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.FaceDetector;

final class FaceDetectTask implements Runnable {
	int faceCount;
	/* FaceDetect */
	FaceDetector.Face[] faces;
	Matrix imageMatrix;
	final CropHelper owner;
	float scale;

	FaceDetectTask(CropHelper owner) {
		this.owner = owner;
		this.scale = 1.0F;
		this.faces = new FaceDetector.Face[3];
	}

	@Override
	public final void run() {
		Bitmap scaled;
		this.imageMatrix = owner.cropView.getImageMatrix();
		if(owner.bitmap == null){
			scaled = null;
		}else{
			int maxWidth = 256;
			// Reset first: the last run left its inverted scale here.
			this.scale = 1.0F;
			if (owner.bitmap.getWidth() > maxWidth)
		        this.scale = (float) maxWidth / owner.bitmap.getWidth();
		    Matrix matrix = new Matrix();
		    matrix.setScale(this.scale, this.scale);
		    scaled = Bitmap.createBitmap(owner.bitmap, 0, 0, owner.bitmap.getWidth(), owner.bitmap.getHeight(), matrix, true);
		}
		
		// scale now maps detector coordinates back to the full image: a 1024-wide bitmap gives
		// 0.25 for the shrink and 4 from here on.
		this.scale = (1.0f / this.scale);
		
		if (scaled != null) {
			
			FaceDetector detector = new FaceDetector(
					scaled.getWidth(), scaled.getHeight(),
					this.faces.length);
			this.faceCount = detector.findFaces(scaled,
					this.faces);
		}
		
		// createBitmap can hand back the source itself, and the helper's own bitmap must not be
		// recycled.
		if ((scaled != null) && (scaled != owner.bitmap))
			scaled.recycle();
		this.owner.handler.post(new FaceCropTask(this));
	}
}
