/*
 * A dialog button listener for the Browser whose click handler is empty, so the button takes no
 * action of its own.
 */
package com.torbetra;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	final Browser browser;

	CancelClickListener(Browser browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
