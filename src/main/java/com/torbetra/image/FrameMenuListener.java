/*
 * Popup listener for the frame menu: each choice becomes a (type, id) pair passed to applyFrame,
 * followed by dismissing the sub-menu and refreshing the view; dismissing the popup closes the
 * menu.
 */
package com.torbetra.image;

import android.view.View;

import com.torbetra.R;
import com.torbetra.image.view.popup.PopupCallback;

final class FrameMenuListener implements PopupCallback {

    final MainActivity activity;

    FrameMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int position) {
        // Pairs passed as (type, id): item 0 gives (2, 2), item 1 (2, 1), item 2 (1, frame_big1), item
        // 3 (1, frame_big2), and others (-1, 2).
        int id = 2;
        int type = 2;
        switch (position) {
        // The default case is written first but runs only for positions other than 0 to 3; it
        // keeps id 2 and changes only type.
        default:
            type = -1;
            break;

        case 0:
            break;

        case 1:
            id = 1;
            break;

        case 2:
            id = R.drawable.frame_big1;
            type = 1;
            break;

        case 3:
            id = R.drawable.frame_big2;
            type = 1;
            break;
        }
        MainActivity.applyFrame(activity, type, id);
        activity.subMenu.dismiss();
        activity.refreshView();
    }
}
