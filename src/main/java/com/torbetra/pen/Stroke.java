package com.torbetra.pen;

import android.graphics.Paint;
import android.graphics.Path;

/**
 *	功能：一条笔画的路径与画笔
 * 
 */

final class Stroke {

	final TouchView owner;

	public Path path;

	public Paint paint;

	private Stroke(TouchView TouchView) {
		owner = TouchView;
	}

	/**
	 * The byte argument is ignored, and only the owning view is recorded.
	 */
	Stroke(TouchView TouchView, byte byte0) {
		this(TouchView);
	}
}
