/*
 * Popup listener for an adjust menu: dismissing it closes the edit menu, and picking an item opens
 * a sub-menu of code 7, 8 or 11 for items 0 to 2, or -1 for any other item, placed at the tapped
 * item's x position in the window.
 */
package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class AdjustMenuListener implements PopupCallback {

    final MainActivity activity;

    AdjustMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        // Closes the edit menu through MainActivity's static helper, not just this popup.
        MainActivity.closeEditMenu(activity);
    }

    @Override
    public final void onSelect(View view, int position) {
        // The selected view's x position in the window is passed to showSubMenu.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        switch (position) {
        case 0:
            MainActivity.showSubMenu(activity, 7, x);
            return;

        case 1:
            MainActivity.showSubMenu(activity, 8, x);
            return;

        case 2:
            MainActivity.showSubMenu(activity, 11, x);
            return;

        default:
            MainActivity.showSubMenu(activity, -1, x);
            return;
        }
    }
}
