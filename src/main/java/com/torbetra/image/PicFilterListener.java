/*
 * Item listener for Pic's filter list: a tap shows the item's name as a toast and maps the item's
 * id to a filter number; for ids 0 to 10 it then starts that filter on Pic and closes
 * PanelController's menus.
 */
package com.torbetra.image;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

final class PicFilterListener implements AdapterView.OnItemClickListener {

    final Pic pic;

    private final ArrayList<MenuItem> items;

    PicFilterListener(Pic pic, ArrayList<MenuItem> items) {
        super();
        this.pic = pic;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The toast shows on every tap, including ids that start no filter.
        Toast.makeText(pic, items.get(position).name, 1000).show();
        int filterId;
        // The switch keys on the item's own id, not its list position, so reordering items keeps
        // each filter; ids outside 0 to 10 become -1.
        switch (items.get(position).id) {
        case 3:
            filterId = 3;
            break;

        case 4:
            filterId = 4;
            break;

        case 5:
            filterId = 5;
            break;

        case 6:
            filterId = 6;
            break;

        case 7:
            filterId = 7;
            break;

        case 8:
            filterId = 8;
            break;

        case 9:
            filterId = 9;
            break;

        case 0:
            filterId = 0;
            break;

        case 1:
            filterId = 1;
            break;

        case 2:
            filterId = 2;
            break;

        case 10:
            filterId = 10;
            break;

        default:
            filterId = -1;
            break;
        }
        // Only a known id applies the filter and then closes the menus.
        if (filterId >= 0) {
            Pic.startFilter(pic, filterId);
            PanelController.closeMenus();
        }
    }
}
