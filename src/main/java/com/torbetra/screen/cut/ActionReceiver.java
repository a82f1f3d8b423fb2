/*
 * Receives the broadcast sent when the service's notification is tapped and, when its action
 * matches CutntfService.ACTION, asks that service to take a screenshot.
 */
package com.torbetra.screen.cut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ActionReceiver extends BroadcastReceiver {
	final CutntfService service;

	ActionReceiver(CutntfService service) {
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(CutntfService.ACTION)) {
			Log.i("eee", "bbbb............");
			service.captureScreen();
		}
	}
}
