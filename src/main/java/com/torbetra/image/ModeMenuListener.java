/*
 * Popup listener for the mode menu: positions 0 and 1 apply mode 0 or 1 and any other position
 * applies -1, after which the sub-menu is dismissed and the view refreshed; dismissing the popup
 * closes the menu.
 */
package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class ModeMenuListener implements PopupCallback {

    final MainActivity activity;

    ModeMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int position) {
        int mode;
        switch (position) {
        case 0:
            mode = 0;
            break;

        case 1:
            mode = 1;
            break;

        default:
            mode = -1;
            break;
        }
        MainActivity.applyMode(activity, mode);
        activity.subMenu.dismiss();
        activity.refreshView();
    }
}
