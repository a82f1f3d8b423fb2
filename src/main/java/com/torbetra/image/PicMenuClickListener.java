package com.torbetra.image;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class PicMenuClickListener implements AdapterView.OnItemClickListener {

    final Pic pic;

    private final ArrayList items;

    PicMenuClickListener(Pic pic2, ArrayList arraylist) {
        super();
        pic = pic2;
        items = arraylist;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Ids 1 and 2 hide the panels and open InView with type "1" or "2". Each uses a request
        // code equal to its type. Id 3 shows the face panel without hiding the others. Other ids
        // do nothing.
        if (((MenuItem) items.get(i)).id == 1) {
            pic.hidePanels();
            Intent intent = new Intent();
            intent.setClass(pic, InView.class);
            intent.putExtra("type", "1");
            pic.startActivityForResult(intent, 1);
        }
        if (((MenuItem) items.get(i)).id == 2) {
            pic.hidePanels();
            Intent intent1 = new Intent();
            intent1.setClass(pic, InView.class);
            intent1.putExtra("type", "2");
            pic.startActivityForResult(intent1, 2);
        }
        if (((MenuItem) items.get(i)).id == 3)
            pic.showFacePanel();
    }
}
