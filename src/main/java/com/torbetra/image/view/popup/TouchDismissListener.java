/*
 * Dismisses the owning GridMenu on a touch-down on the popup's root layout, returning false so the
 * touch is not consumed.
 */
package com.torbetra.image.view.popup;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
	final GridMenu owner;

	TouchDismissListener(GridMenu owner) {
		this.owner = owner;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.owner.dismiss();

		return false;
	}

}
