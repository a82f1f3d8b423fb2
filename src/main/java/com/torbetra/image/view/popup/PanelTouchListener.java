/*
 * Closes the owning SeekBarPopup on a touch-down on the panel view, leaving the touch unconsumed.
 */
package com.torbetra.image.view.popup;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements android.view.View.OnTouchListener {

	final SeekBarPopup owner;

	PanelTouchListener(SeekBarPopup owner) {
		this.owner = owner;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			owner.dismiss();
		return false;
	}
}
