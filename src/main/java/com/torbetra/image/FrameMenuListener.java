package com.torbetra.image;

import android.view.View;

import com.torbetra.R;
import com.torbetra.image.view.popup.PopupCallback;

final class FrameMenuListener implements PopupCallback {

    final MainActivity activity;

    FrameMenuListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int i) {
        // Pairs passed as (k, j): item 0 gives (2, 2), item 1 (2, 1), item 2 (1, frame_big1), item
        // 3 (1, frame_big2), and others (-1, 2).
        int j = 2;
        int k = 2;
        switch (i) {
        default:
            k = -1;
            break;

        case 0:
            break;

        case 1:
            j = 1;
            break;

        case 2:
            j = R.drawable.frame_big1;
            k = 1;
            break;

        case 3:
            j = R.drawable.frame_big2;
            k = 1;
            break;
        }
        MainActivity.applyFrame(activity, k, j);
        activity.menuHelper.dismiss();
        activity.refreshView();
    }
}
