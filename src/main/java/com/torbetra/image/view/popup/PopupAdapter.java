package com.torbetra.image.view.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * GridMenu 和 GridPopup 的列表适配器, 每个单元格由 PopupItem.buildView() 构建
 */
final class PopupAdapter extends BaseAdapter {

	private final ArrayList<PopupItem> items;

	PopupAdapter(ArrayList<PopupItem> items) {
		this.items = items;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// buildView makes a new layout each time, so convertView is not reused.
		return this.items.get(position).buildView();
	}
}
