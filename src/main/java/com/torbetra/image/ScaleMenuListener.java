/*
 * Popup listener for the scale menu: items 0, 1 and 2 resize the image by 1/2, 1/3 or 1/4 and
 * other items by 1.0, after which the sub-menu is dismissed and the view refreshed; dismissing the
 * popup closes the menu.
 */
package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class ScaleMenuListener implements PopupCallback {

    final MainActivity activity;

    ScaleMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int position) {
        float factor;
        switch (position) {
        case 0:
            factor = 0.5F;
            break;

        case 1:
            // 0.33333334F is the nearest float to one third.
            factor = 0.33333334F;
            break;

        case 2:
            factor = 0.25F;
            break;

        default:
            factor = 1.0F;
            break;
        }
        MainActivity.resizeImage(activity, factor);
        activity.subMenu.dismiss();
        activity.refreshView();
    }
}
