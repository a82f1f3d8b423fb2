/*
 * Dismisses the owning GridMenu when Menu or Back is released, and even then returns false, so the
 * key event is not consumed.
 */
package com.torbetra.image.view.popup;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyDismissListener implements View.OnKeyListener {
	final GridMenu owner;

	BackKeyDismissListener(GridMenu owner) {
		this.owner = owner;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP)
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				this.owner.dismiss();
				
				break;
			}

		return false;
	}

}
