package com.torbetra.image.view.popup;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {

	final GridPopup owner;

	ItemClickForwarder(GridPopup owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Click Popup Item +切换 关闭窗口
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The listener runs before dismiss(), so onSelect always comes before onDismiss.
		if (owner.listener != null) {
			owner.listener.onSelect(view, position);
		}
		owner.dismiss();
	}
}
