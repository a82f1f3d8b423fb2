package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class ModeMenuListener implements PopupCallback {

    final MainActivity activity;

    ModeMenuListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int i) {
        int j;
        // Items 0 and 1 pass through unchanged. Any other item becomes mode -1. The menu is
        // dismissed either way.
        switch (i) {
        case 0:
            j = 0;
            break;

        case 1:
            j = 1;
            break;

        default:
            j = -1;
            break;
        }
        MainActivity.applyMode(activity, j);
        activity.menuHelper.dismiss();
        activity.refreshView();
    }
}
