package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class EditMenuListener implements PopupCallback {

    final MainActivity activity;

    EditMenuListener(MainActivity mainactivity) {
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
        switch (i) {
        // Item 0 dismisses the menu and resets. Items 1 to 3 map to edit codes 5, 6 and 9; any
        // other item maps to -1. Only item 0 dismisses.
        case 0:
            activity.menuHelper.dismiss();
            MainActivity.resetMenu(activity);
            activity.refreshView();
            return;

        case 1:
            MainActivity.applyEdit(activity, 5, j);
            return;

        case 2:
            MainActivity.applyEdit(activity, 6, j);
            return;

        case 3:
            MainActivity.applyEdit(activity, 9, j);
            return;

        default:
            MainActivity.applyEdit(activity, -1, j);
            return;
        }
    }
}
