/*
 * Closes the owning GridPopup on a touch-down on the popup's outer layout, returning false so the
 * touch is not consumed.
 */
package com.torbetra.image.view.popup;

import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements
		android.view.View.OnTouchListener {

	final GridPopup owner;

	DismissOnTouchListener(GridPopup owner) {
		this.owner = owner;
	}

	/**
	 * touch 其它地方 关闭窗口
	 * @param v
	 * @param event
	 * @return
	 */ 
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.dismiss();
		}
		return false;
	}
}
