package com.torbetra.image;

import android.os.Handler;
import android.os.Message;

final class MainActivityHandler extends Handler {

    final MainActivity activity;

    MainActivityHandler(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any message updates state and then refreshes. FilterTask sends an empty message 0.
        MainActivity.updateAll(activity);
        activity.refresh();
    }
}
