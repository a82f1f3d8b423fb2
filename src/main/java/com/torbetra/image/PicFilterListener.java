package com.torbetra.image;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

final class PicFilterListener implements AdapterView.OnItemClickListener {

    final Pic pic;

    private final ArrayList items;

    PicFilterListener(Pic pic2, ArrayList arraylist) {
        super();
        pic = pic2;
        items = arraylist;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The item name is shown for every tap, including unknown ids.
        Toast.makeText(pic, ((MenuItem) items.get(i)).name, 1000).show();
        int j;
        // Ids 0 to 10 pass through unchanged. Any other id becomes -1.
        switch (((MenuItem) items.get(i)).id) {
        case 3:
            j = 3;
            break;

        case 4:
            j = 4;
            break;

        case 5:
            j = 5;
            break;

        case 6:
            j = 6;
            break;

        case 7:
            j = 7;
            break;

        case 8:
            j = 8;
            break;

        case 9:
            j = 9;
            break;

        case 0:
            j = 0;
            break;

        case 1:
            j = 1;
            break;

        case 2:
            j = 2;
            break;

        case 10:
            j = 10;
            break;

        default:
            j = -1;
            break;
        }
        // Only a known id applies the filter and then closes the menus.
        if (j >= 0) {
            Pic.startFilter(pic, j);
            PanelController.closeMenus();
        }
    }
}
