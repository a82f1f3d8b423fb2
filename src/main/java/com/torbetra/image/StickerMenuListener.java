package com.torbetra.image;

import android.view.View;

import com.torbetra.R;
import com.torbetra.image.view.popup.PopupCallback;

final class StickerMenuListener implements PopupCallback {

    final MainActivity activity;

    StickerMenuListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int i) {
        // Page 1 is selected before any sticker is applied. Unknown items still switch the page
        // and dismiss the menu.
        activity.pageHelper.select(1);
        switch (i) {
        case 0:
            MainActivity.applySticker(activity, R.drawable.cloudy);
            break;

        case 1:
            MainActivity.applySticker(activity, R.drawable.qipao1);
            break;

        case 2:
            MainActivity.applySticker(activity, R.drawable.qipao2);
            break;

        default:
            break;
        }
        activity.menuHelper.dismiss();
        activity.refreshView();
    }
}
