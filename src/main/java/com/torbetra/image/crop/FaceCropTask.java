/*
 * Runs on the helper's handler after detection and turns its results into crop windows on the
 * view. Each found face gets a square around its eyes, mapped back to full-image coordinates and
 * shrunk to stay inside the image. With no faces, one centered square is added instead. A lone
 * resulting window is selected and focused so that applyCrop can use it.
 */
package com.torbetra.image.crop;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.widget.Toast;

import com.torbetra.R;
import com.torbetra.image.view.CropWindow;

final class FaceCropTask implements Runnable {

	final FaceDetectTask task;

	FaceCropTask(FaceDetectTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.owner.hasMultipleFaces = this.task.faceCount > 1;
		
		if (this.task.faceCount > 0)
			for (int i = 0; i < this.task.faceCount; i++) {
				FaceDetector.Face face = task.faces[i];
				PointF midPoint = new PointF();
				// Half the square's side is twice the eye distance, scaled by the detector's
				// factor, so the square is four eye distances wide.
				int eyeD = ((int) (face.eyesDistance() * task.scale)) * 2;
				face.getMidPoint(midPoint);
				midPoint.x *= task.scale;
				midPoint.y *= task.scale;
				int midX = (int) midPoint.x;
				int midY = (int) midPoint.y;

				CropWindow newCrop = new CropWindow(task.owner.cropView);

				final int w = task.owner.bitmap.getWidth();
				final int h = task.owner.bitmap.getHeight();
				
				Rect imageRect = new Rect(0, 0, w, h);
				RectF faceRect = new RectF(midX, midY, midX, midY);
				// A point inset by -eyeD grows into a square: mid (50, 100) with eyeD 80 gives
				// (-30, 20, 130, 180). Each clamp below shrinks both sides equally, so the square
				// stays centered, and the left clamp turns this into (0, 50, 100, 150).
				faceRect.inset(-eyeD, -eyeD);
				
				// keep the square around the face inside the image
				if (faceRect.left < 0.0F)
					faceRect.inset(-faceRect.left, -faceRect.left);
				if (faceRect.top < 0.0F)
					faceRect.inset(-faceRect.top, -faceRect.top);
				if (faceRect.right > imageRect.right)
					faceRect.inset(faceRect.right
							- imageRect.right, faceRect.right
							- imageRect.right);
				if (faceRect.bottom > imageRect.bottom)
					faceRect.inset(faceRect.bottom
							- imageRect.bottom, faceRect.bottom
							- imageRect.bottom);
				
				newCrop.setup(task.imageMatrix, imageRect, faceRect);
				
				task.owner.cropView.addCropWindow(newCrop);
			}
		else {
			CropWindow cropWindow = new CropWindow(task.owner.cropView);
			final int w = task.owner.bitmap.getWidth();
			final int h = task.owner.bitmap.getHeight();
			Rect imageRect = new Rect(0, 0, w, h);
			// Square of four fifths of the shorter side, centered: a 1000 by 600 image gives d 480
			// and the rect (260, 60, 740, 540).
			int d = Math.min(w, h) * 4 / 5;
			int n = (w - d) / 2;
			int m = (h - d) / 2;
			RectF cropRect = new RectF(n, m, n + d, m + d);
			cropWindow.setup(task.imageMatrix, imageRect, cropRect);
			task.owner.cropView.addCropWindow(cropWindow);
		}
		
		this.task.owner.cropView.invalidate();
		// Windows from earlier runs are not cleared in this task, so the count includes them as
		// well.
		if (this.task.owner.cropView.cropWindows.size() == 1) {
			this.task.owner.selectedCrop = this.task.owner.cropView.cropWindows
					.get(0);
			this.task.owner.selectedCrop.focused = true;
		}
		if (this.task.faceCount > 1)
			Toast.makeText(this.task.owner.context,
					R.string.multiface_crop_help, Toast.LENGTH_SHORT).show();
	}
}
