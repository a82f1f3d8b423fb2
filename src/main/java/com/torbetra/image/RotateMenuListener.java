/*
 * Popup listener for the rotate menu: item 0 rotates by -90 degrees, item 1 by 90, and other items
 * rotate nothing; each selection then dismisses the sub-menu and refreshes the view, and
 * dismissing the popup closes the menu.
 */
package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class RotateMenuListener implements PopupCallback {

    final MainActivity activity;

    RotateMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int position) {
        switch (position) {
        case 0:
            MainActivity.rotateImage(activity, -90F);
            break;

        case 1:
            MainActivity.rotateImage(activity, 90F);
            break;
        }
        activity.subMenu.dismiss();
        activity.refreshView();
    }
}
