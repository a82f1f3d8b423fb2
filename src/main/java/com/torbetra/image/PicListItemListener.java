/*
 * Item listener that shows the tapped item's name, hides Pic's panels and opens InView with type
 * "3" and the item's imgPath as typepath, expecting a result under request code 3.
 */
package com.torbetra.image;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

final class PicListItemListener implements AdapterView.OnItemClickListener {

    final Pic pic;

    private final ArrayList<MenuItem> items;

    PicListItemListener(Pic pic, ArrayList<MenuItem> items) {
        super();
        this.pic = pic;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(pic, items.get(position).name, 1000).show();
        pic.hidePanels();
        Intent intent = new Intent();
        intent.setClass(pic, InView.class);
        intent.putExtra("type", "3");
        intent.putExtra("typepath", items.get(position).imgPath);
        // Request code 3 matches the "3" type extra.
        pic.startActivityForResult(intent, 3);
    }
}
