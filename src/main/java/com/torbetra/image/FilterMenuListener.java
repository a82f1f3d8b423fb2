/*
 * Popup listener for the filter menu: dismissing it closes the menu, and a selection stores a
 * filter number in activity.filterType, applies that filter, dismisses the sub-menu and refreshes
 * the view.
 */
package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class FilterMenuListener implements PopupCallback {

    final MainActivity activity;

    FilterMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int position) {
        // Positions 0 to 8 map to the same filter number; any other position leaves filterType as
        // it was, so the previous filter is applied again.
        switch (position) {
        case 0:
            activity.filterType = 0;
            break;

        case 1:
            activity.filterType = 1;
            break;

        case 2:
            activity.filterType = 2;
            break;

        case 3:
            activity.filterType = 3;
            break;

        case 4:
            activity.filterType = 4;
            break;

        case 5:
            activity.filterType = 5;
            break;

        case 6:
            activity.filterType = 6;
            break;

        case 7:
            activity.filterType = 7;
            break;

        case 8:
            activity.filterType = 8;
            break;
        }
        // Example: position 3 sets filterType to 3 and calls applyFilter(activity, 3) before the
        // menu closes.
        MainActivity.applyFilter(activity, activity.filterType);
        activity.subMenu.dismiss();
        activity.refreshView();
    }
}
