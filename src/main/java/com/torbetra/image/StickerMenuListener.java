/*
 * Popup listener for the sticker menu: any selection first selects page 1 of pageHelper; items 0
 * to 2 then apply the cloudy, qipao1 or qipao2 drawable as a sticker and other items apply none,
 * before the sub-menu is dismissed and the view refreshed.
 */
package com.torbetra.image;

import android.view.View;

import com.torbetra.R;
import com.torbetra.image.view.popup.PopupCallback;

final class StickerMenuListener implements PopupCallback {

    final MainActivity activity;

    StickerMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.closeMenu(activity);
    }

    @Override
    public final void onSelect(View view, int position) {
        activity.pageHelper.select(1);
        switch (position) {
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
        activity.subMenu.dismiss();
        activity.refreshView();
    }
}
