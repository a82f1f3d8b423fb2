package com.torbetra.image.crop;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转动画：the view turns half a turn about its pivot, so that it ends mirrored. Direction 0
 * turns about the vertical axis (left-right), direction 1 about the horizontal axis (top-bottom).
 */
public final class PivotRotateAnimation extends Animation {

	private final float pivotX;

	private final float pivotY;

	private int direction = 0;

	public PivotRotateAnimation(int pivotX, int pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public final void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The visible width (or height) follows cos of the angle, from 1 through 0 to -1.
		float scale = (float) Math.cos(Math.PI * interpolatedTime);
		Matrix matrix = t.getMatrix();
		if (direction == 1) {
			matrix.setScale(1F, scale, pivotX, pivotY);
		} else {
			matrix.setScale(scale, 1F, pivotX, pivotY);
		}
	}
}
