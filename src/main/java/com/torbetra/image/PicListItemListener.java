package com.torbetra.image;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

final class PicListItemListener implements AdapterView.OnItemClickListener {

    final Pic pic;

    private final ArrayList items;

    PicListItemListener(Pic pic2, ArrayList arraylist) {
        super();
        pic = pic2;
        items = arraylist;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Every tap opens InView with type "3" and the item's imgPath, using request code 3.
        Toast.makeText(pic, ((MenuItem) items.get(i)).name, 1000).show();
        pic.hidePanels();
        Intent intent = new Intent();
        intent.setClass(pic, InView.class);
        intent.putExtra("type", "3");
        intent.putExtra("typepath", ((MenuItem) items.get(i)).imgPath);
        pic.startActivityForResult(intent, 3);
    }
}
