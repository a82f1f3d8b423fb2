package com.torbetra.image.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 裁剪框. cropRect is in image pixels and stays within imageRect; matrix maps image pixels to the
 * view. A focused window dims the rest of the picture.
 */
public final class CropWindow {

	static final int NONE = 0;
	static final int LEFT = 1;
	static final int RIGHT = 2;
	static final int TOP = 4;
	static final int BOTTOM = 8;
	static final int MOVE = 16;

	/** How near an edge (view pixels) a touch must be to size the window. */
	private static final float SLOP = 20.0F;

	/** The smallest side, in image pixels. */
	private static final float MIN_SIZE = 20.0F;

	public RectF cropRect;

	public boolean focused;

	Matrix matrix;

	private RectF imageRect;

	private final View view;

	private final Paint outlinePaint = new Paint();

	private final Paint dimPaint = new Paint();

	public CropWindow(View view) {
		this.view = view;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3.0F);
		dimPaint.setColor(0x88000000);
	}

	public final void setup(Matrix matrix, Rect imageRect, RectF cropRect) {
		this.matrix = new Matrix(matrix);
		this.imageRect = new RectF(imageRect);
		this.cropRect = new RectF(cropRect);
	}

	/** The window in view coordinates. */
	final RectF screenRect() {
		RectF r = new RectF();
		matrix.mapRect(r, cropRect);
		return r;
	}

	/**
	 * Which edges lie within SLOP of the view point (x, y); MOVE inside away from the edges,
	 * NONE outside.
	 */
	final int getHit(float x, float y) {
		RectF r = screenRect();
		boolean vertical = y >= r.top - SLOP && y < r.bottom + SLOP;
		boolean horizontal = x >= r.left - SLOP && x < r.right + SLOP;
		int edge = NONE;
		if (vertical && Math.abs(r.left - x) < SLOP)
			edge |= LEFT;
		else if (vertical && Math.abs(r.right - x) < SLOP)
			edge |= RIGHT;
		if (horizontal && Math.abs(r.top - y) < SLOP)
			edge |= TOP;
		else if (horizontal && Math.abs(r.bottom - y) < SLOP)
			edge |= BOTTOM;
		if (edge == NONE && r.contains(x, y))
			edge = MOVE;
		return edge;
	}

	/**
	 * Moves the window, or the hit edges, by a view distance, keeping it within the picture.
	 */
	final void handleMotion(int edge, float dx, float dy) {
		RectF r = screenRect();
		dx *= cropRect.width() / r.width();
		dy *= cropRect.height() / r.height();
		if (edge == MOVE) {
			cropRect.offset(dx, dy);
			cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
					Math.max(0, imageRect.top - cropRect.top));
			cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
					Math.min(0, imageRect.bottom - cropRect.bottom));
		} else {
			if ((edge & LEFT) != 0)
				cropRect.left = Math.max(imageRect.left, Math.min(cropRect.left + dx, cropRect.right - MIN_SIZE));
			if ((edge & RIGHT) != 0)
				cropRect.right = Math.min(imageRect.right, Math.max(cropRect.right + dx, cropRect.left + MIN_SIZE));
			if ((edge & TOP) != 0)
				cropRect.top = Math.max(imageRect.top, Math.min(cropRect.top + dy, cropRect.bottom - MIN_SIZE));
			if ((edge & BOTTOM) != 0)
				cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + MIN_SIZE));
		}
		view.invalidate();
	}

	final void draw(Canvas canvas) {
		RectF r = screenRect();
		if (focused) {
			int w = view.getWidth();
			int h = view.getHeight();
			canvas.drawRect(0, 0, w, r.top, dimPaint);
			canvas.drawRect(0, r.bottom, w, h, dimPaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
			canvas.drawRect(r.right, r.top, w, r.bottom, dimPaint);
		}
		outlinePaint.setColor(focused ? 0xFFFF8A00 : Color.WHITE);
		canvas.drawRect(r, outlinePaint);
	}
}
