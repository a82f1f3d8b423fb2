package com.torbetra.image;

import android.view.View;

import com.torbetra.image.view.popup.PopupCallback;

final class ScaleMenuListener implements PopupCallback {

    final MainActivity activity;

    ScaleMenuListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int i) {
        float f;
        // Items 0 to 2 resize to 1/2, 1/3 and 1/4. Any other item passes 1.0. The menu is
        // dismissed either way.
        switch (i) {
        case 0:
            f = 0.5F;
            break;

        case 1:
            f = 0.33333334F;
            break;

        case 2:
            f = 0.25F;
            break;

        default:
            f = 1.0F;
            break;
        }
        MainActivity.resizeImage(activity, f);
        activity.menuHelper.dismiss();
        activity.refreshView();
    }
}
