package com.torbetra.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbetra.image.crop.CropHelper;
import com.torbetra.image.crop.CropImage;

import java.util.ArrayList;

/**
 * 编辑画面. Mode 0: touch moves and sizes the crop windows, a touch on one of several picks it
 * for the crop; mode 1: touch drags the overlay, which is merged where it is seen; mode 2: plain
 * view.
 */
public class CropImageView extends ImageViewTouchBase {

	public final ArrayList<CropWindow> cropWindows = new ArrayList<CropWindow>();

	private ImageOverlay overlay;

	private CropHelper cropHelper;

	private Bitmap sourceBitmap;

	private int mode = 2;

	private CropWindow motionWindow;

	private int motionEdge;

	private float lastX;

	private float lastY;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setCropHelper(CropHelper cropHelper) {
		this.cropHelper = cropHelper;
	}

	/** The picture that redraw shows, such as a colour preview. */
	public final void setSourceBitmap(Bitmap bitmap) {
		this.sourceBitmap = bitmap;
	}

	public final void redraw() {
		setImageResetBase(new CropImage(sourceBitmap), false);
		invalidate();
	}

	public final void replaceBitmap(Bitmap bitmap) {
		setImageResetBase(new CropImage(bitmap), true);
	}

	public final void setMode(int mode) {
		this.mode = mode;
		motionWindow = null;
	}

	/** Drops the crop windows and the overlay. */
	public final void clearCrop() {
		cropWindows.clear();
		overlay = null;
		motionWindow = null;
		invalidate();
	}

	public final void addCropWindow(CropWindow window) {
		cropWindows.add(window);
		invalidate();
	}

	public final void addOverlay(ImageOverlay overlay) {
		this.overlay = overlay;
		invalidate();
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		// the windows follow the picture
		if (cropWindows != null)
			for (CropWindow window : cropWindows)
				window.matrix.set(getImageMatrix());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropWindow window : cropWindows)
			window.draw(canvas);
		if (mode == 1 && overlay != null) {
			overlay.draw(canvas, 1.0F, 0.0F);
			// FrameHelper merges with the overlay's matrix: from view to image pixels
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			overlay.getMatrix().postConcat(inverse);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (mode == 1 && overlay != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				overlay.startDrag(x, y);
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
				overlay.drag(x, y);
			return true;
		}
		if (mode != 0)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			motionWindow = null;
			for (CropWindow window : cropWindows) {
				int edge = window.getHit(x, y);
				if (edge != CropWindow.NONE) {
					motionWindow = window;
					motionEdge = edge;
					break;
				}
			}
			// with several windows the touched one is the one cropped
			if (motionWindow != null && cropWindows.size() > 1) {
				for (CropWindow window : cropWindows)
					window.focused = window == motionWindow;
				if (cropHelper != null)
					cropHelper.selectedCrop = motionWindow;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionWindow != null)
				motionWindow.handleMotion(motionEdge, x - lastX, y - lastY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionWindow = null;
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
