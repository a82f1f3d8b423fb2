/*
 * Popup listener for the edit menu: dismissing it closes the edit menu; item 0 dismisses the
 * sub-menu, resets the image and refreshes the view, while items 1 to 3 open sub-menus of code 5,
 * 6 or 9 at the tapped item's x position, and any other item opens code -1.
 */
package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class EditMenuListener implements PopupCallback {

    final MainActivity activity;

    EditMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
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
            // Item 0 acts at once instead of opening a sub-menu, so x goes unused on this path.
            activity.subMenu.dismiss();
            MainActivity.resetImage(activity);
            activity.refreshView();
            return;

        case 1:
            MainActivity.showSubMenu(activity, 5, x);
            return;

        case 2:
            MainActivity.showSubMenu(activity, 6, x);
            return;

        case 3:
            MainActivity.showSubMenu(activity, 9, x);
            return;

        default:
            MainActivity.showSubMenu(activity, -1, x);
            return;
        }
    }
}
