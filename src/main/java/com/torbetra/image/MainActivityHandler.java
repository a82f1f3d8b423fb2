/*
 * Handler that treats any message as the end of background work: it dismisses MainActivity's
 * progress dialog and then refreshes the activity.
 */
package com.torbetra.image;

import android.os.Handler;
import android.os.Message;

final class MainActivityHandler extends Handler {

    final MainActivity activity;

    MainActivityHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        MainActivity.dismissProgress(activity);
        activity.refresh();
    }
}
