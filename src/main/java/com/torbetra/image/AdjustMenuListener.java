package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class AdjustMenuListener implements PopupCallback {

    final MainActivity activity;

    AdjustMenuListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeEditMenu(activity);
    }

    @Override
    public final void onSelect(View view, int i) {
        // The selected view's x position in the window is passed to applyEdit.
        int ai[] = new int[2];
        view.getLocationInWindow(ai);
        int j = ai[0];
        // Items 0 to 2 map to edit codes 7, 8 and 11; any other item maps to -1. The menu is not
        // dismissed here.
        switch (i) {
        case 0:
            MainActivity.applyEdit(activity, 7, j);
            return;

        case 1:
            MainActivity.applyEdit(activity, 8, j);
            return;

        case 2:
            MainActivity.applyEdit(activity, 11, j);
            return;

        default:
            MainActivity.applyEdit(activity, -1, j);
            return;
        }
    }
}
