package com.torbetra.image.view.popup;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements android.view.View.OnTouchListener {

	final SeekBarPopup owner;

	PanelTouchListener(SeekBarPopup seekbarpopup) {
		owner = seekbarpopup;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Any press on the panel closes the popup, and returning false leaves it unconsumed.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
			owner.dismiss();
		return false;
	}
}
