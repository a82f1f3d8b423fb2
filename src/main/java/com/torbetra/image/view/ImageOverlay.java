/*
 * Keeps a bitmap positioned over a View, draws it scaled and rotated, and moves it by touch.
 * setBitmap must run first, since it sets the bitmap, the position and the hit rectangle that the
 * other methods read. A gesture calls startDrag to hit-test and record the grab offset, then drag
 * on each move to shift the position and bounds and invalidate the view so draw repaints. The hit
 * rectangle keeps the unscaled bitmap size and ignores the scale and angle given to draw.
 */
package com.torbetra.image.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

/**
 * 可拖动, 可缩放旋转绘制的叠加图片
 */
public final class ImageOverlay {

	public float scaledWidth;
	public float scaledHeight;
	boolean visible = false;
	private Paint paint;
	private float positionX;
	private float positionY;
	private Bitmap bitmap;
	private View view;
	private boolean touchInside;
	private Rect bounds;
	private float touchOffsetX;
	private float touchOffsetY;
	float rotation;
	int bitmapHeight;
	int bitmapWidth;
	Matrix matrix;

	public ImageOverlay(View view) {
		this.view = view;
	}

	public final void refresh() {
		this.view.invalidate();
	}

	/**
	 * Edges count as inside. The offset keeps the grabbed point under the finger, e.g. bounds left
	 * 100 and touch x 130 give an offset of 30.
	 */
	public final void startDrag(float x, float y) {
		Log.i("eee", x + "****2****" + y);

		int left = bounds.left;
		int top = bounds.top;
		int rightPos = bounds.right;
		int bottomPos = bounds.bottom;

		// touchInside indicates whether the user is touching
		// the ImageOverlay.
		if (x > rightPos || x < left || y < top || y > bottomPos) {
			this.touchInside = false;
		} else {
			this.touchInside = true;
			this.touchOffsetX = x - left;
			this.touchOffsetY = y - top;
		}

	}

	public final void setBitmap(int newX, int newY, Bitmap newBitmap) {
		this.positionX = newX;
		this.positionY = newY;
		this.bitmap = newBitmap;
		this.paint = new Paint();
		Log.i("eee", newX + "****1****" + newY);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
		this.bounds = new Rect(newX, newY, newX + newBitmap.getWidth(), newY
				+ newBitmap.getHeight());

	}

	public final void draw(Canvas canvas, float currScale, float angle) {
		Log.i("ccc", "currScale" + currScale + "   angle" + angle);
		rotation = angle;

		scaledWidth = bitmapWidth * currScale;
		scaledHeight = bitmapHeight * currScale;
		// Half the growth on each side; subtracting it keeps the scaled image centred on the
		// unscaled one, e.g. width 100 at scale 1.5 grows by 50, so the image starts 25 px left of
		// positionX.
		final float scaleMinusWidthDiv2 = ((bitmapWidth * currScale) - bitmapWidth) / 2;
		final float scaleMinusHeightDiv2 = ((bitmapHeight * currScale) - bitmapHeight) / 2;

		Matrix translateMat = new Matrix();
		final float x = positionX - scaleMinusWidthDiv2;
		final float y = positionY - scaleMinusHeightDiv2;
		translateMat.setTranslate(x, y);

		Matrix scaleMat = new Matrix();
		scaleMat.setScale(currScale, currScale);

		Matrix transformMat = new Matrix();
		transformMat.setConcat(translateMat, scaleMat);

		Matrix rotateMat = new Matrix();
		// Rotation pivots on the unscaled top-left and, as the left factor below, is applied last,
		// after scaling and moving.
		rotateMat.setRotate(angle, positionX, positionY);

		Matrix theMat = new Matrix();
		theMat.setConcat(rotateMat, transformMat);

		// getMatrix returns this latest transform, or null before the first draw.
		this.matrix = theMat;
		canvas.drawBitmap(bitmap, theMat, paint);
	}

	public final Matrix getMatrix() {
		return this.matrix;
	}

	/**
	 * x/y are the current touch point. The new top-left is that point minus the grab
	 * offset.
	 */
	public final void drag(float x, float y) {
		Log.i("eee", x + "****3****" + y);
		Log.i("eee", x + "****4****" + y + "  left" + this.positionX
				+ "  top" + this.positionY);

		int[] location = new int[2];
		this.view.getLocationInWindow(location);

		int wl = location[0];
		int wt = location[1];
		int wr = wl + this.view.getWidth();
		int wb = wt + this.view.getHeight();

		int w = this.bitmap.getWidth();
		int h = this.bitmap.getHeight();
		// As wr minus wl is the view width, this stops any move that would push the unscaled
		// rectangle outside the view; touchInside then stays false until the next startDrag.
		if (x - this.touchOffsetX < 0 || y - this.touchOffsetY < 0
				|| x + wl + w - this.touchOffsetX > wr
				|| y + wt + h - this.touchOffsetY > wb) {
			this.touchInside = false;
		}

		if (this.touchInside) {
			this.positionX = x - this.touchOffsetX;
			this.positionY = y - this.touchOffsetY;
			this.view.invalidate();

			this.bounds.left = (int) (x - this.touchOffsetX);
			this.bounds.top = (int) (y - this.touchOffsetY);
			this.bounds.right = (int) (x + this.bitmap.getWidth() - this.touchOffsetX);
			this.bounds.bottom = (int) (y + this.bitmap.getHeight() - this.touchOffsetY);
		}
	}
}
