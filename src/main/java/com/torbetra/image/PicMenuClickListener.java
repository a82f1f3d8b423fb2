/*
 * Item listener for Pic's main menu that acts on the tapped item's id: ids 1 and 2 hide the panels
 * and open InView with type "1" or "2" under the same request code, id 3 shows the face panel, and
 * other ids do nothing.
 */
package com.torbetra.image;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class PicMenuClickListener implements AdapterView.OnItemClickListener {

    final Pic pic;

    private final ArrayList<MenuItem> items;

    PicMenuClickListener(Pic pic, ArrayList<MenuItem> items) {
        super();
        this.pic = pic;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checks are separate ifs, but an item has a single id, so at most one branch runs.
        if (items.get(position).id == 1) {
            pic.hidePanels();
            Intent intent = new Intent();
            intent.setClass(pic, InView.class);
            intent.putExtra("type", "1");
            pic.startActivityForResult(intent, 1);
        }
        if (items.get(position).id == 2) {
            pic.hidePanels();
            Intent intent = new Intent();
            intent.setClass(pic, InView.class);
            intent.putExtra("type", "2");
            pic.startActivityForResult(intent, 2);
        }
        if (items.get(position).id == 3)
            pic.showFacePanel();
    }
}
