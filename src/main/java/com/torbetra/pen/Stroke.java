/*
 * Holds one stroke's path and paint, which TouchView.undo replays.
 */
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

	Stroke(TouchView owner) {
		this.owner = owner;
	}
}
