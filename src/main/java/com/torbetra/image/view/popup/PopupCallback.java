/*
 * Receives GridMenu events: an item click's view and position, and the window closing.
 */
package com.torbetra.image.view.popup;

import android.view.View;

public interface PopupCallback {

	public void onSelect(View view, int position);
	
	public void onDismiss();
}
