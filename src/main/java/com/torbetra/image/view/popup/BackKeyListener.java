/*
 * Closes the owning GridPopup when the back or menu key is released; GridPopup attaches it to its
 * grid.
 */
package com.torbetra.image.view.popup;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {

	final GridPopup owner; 

	BackKeyListener(GridPopup owner) {
		this.owner = owner;
	}

	/**
	 * 按键事件，按菜单及返回键，关闭窗口
	 * @param v
	 * @param keyCode
	 * @param event
	 * @return
	 */ 
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			// 按返回 按菜单
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_MENU:
				owner.dismiss();
				break;
			}
		}
		// Returns false even after closing, so the key event is not consumed.
		return false;
	}
}
