/*
 * Shows a list of MenuItem entries as one text row each, displaying the title and reporting the
 * item's own id as the row id.
 */
package com.torbetra.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetra.R;

import java.util.ArrayList;

/**
 * The one-column import list: one text row per MenuItem title.
 */
final class MenuAdapter extends BaseAdapter {

    private final Context context;

    final Pic pic;

    private final ArrayList<MenuItem> items;

    MenuAdapter(Context context, Pic pic, ArrayList<MenuItem> items) {
        super();
        this.context = context;
        this.pic = pic;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are the items' ids, not their positions, so a handler given the id sees
        // MenuItem.id.
        return items.get(position).id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only when none is given is R.layout.textview
        // inflated, and its root must be a TextView for the cast.
        TextView textView = (TextView) convertView;
        if (textView == null)
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.textview, parent, false);
        textView.setText(items.get(position).title);
        return textView;
    }
}
