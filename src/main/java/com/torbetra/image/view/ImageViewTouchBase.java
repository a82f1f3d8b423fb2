package com.torbetra.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbetra.image.crop.CropImage;

/**
 * 可缩放的图片视图. The base matrix fits the picture centred in the view (at most twice its
 * size); the supplementary matrix holds the zoom, and getScale reads it (1 is fitted).
 */
public abstract class ImageViewTouchBase extends ImageView {

	final Handler handler = new Handler();

	private final Matrix baseMatrix = new Matrix();

	private final Matrix suppMatrix = new Matrix();

	private final Matrix displayMatrix = new Matrix();

	private CropImage image;

	/** Waits for the layout when the picture is set before the view has a size. */
	private Runnable pendingSet;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageResetBase(new CropImage(bitmap), true);
	}

	/**
	 * Shows the picture at once; without a size the matrix is set by ImageSetTask, run at the
	 * next layout. reset drops the zoom.
	 */
	public void setImageResetBase(CropImage image, boolean reset) {
		this.image = image;
		super.setImageDrawable(image.getDrawable(getResources()));
		if (getWidth() <= 0) {
			pendingSet = new ImageSetTask(this, image, reset);
			return;
		}
		float w = image.bitmap.getWidth();
		float h = image.bitmap.getHeight();
		float scale = Math.min(Math.min(getWidth() / w, 2.0F), Math.min(getHeight() / h, 2.0F));
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - w * scale) / 2.0F, (getHeight() - h * scale) / 2.0F);
		if (reset)
			suppMatrix.reset();
		applyMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// a new size fits the picture again
		if (pendingSet == null && changed && image != null)
			pendingSet = new ImageSetTask(this, image, false);
		if (pendingSet != null) {
			Runnable task = pendingSet;
			pendingSet = null;
			task.run();
		}
	}

	private void applyMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Zooms about the view point (x, y) to scale, where 1 is the fitted size.
	 */
	public void zoomTo(float scale, float x, float y) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, x, y);
		applyMatrix();
	}

	/**
	 * The same zoom, animated by ZoomAnimation over its 300 ms.
	 */
	public void zoomTo(float scale, float x, float y, float durationMs) {
		float deltaPerMs = (scale - getScale()) / durationMs;
		handler.post(new ZoomAnimation(this, System.currentTimeMillis(), getScale(), deltaPerMs, x, y));
	}

	public void zoomToFit() {
		zoomTo(1.0F, getWidth() / 2.0F, getHeight() / 2.0F);
	}
}
