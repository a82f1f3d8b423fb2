/*
 * Forwards grid item clicks with the view and position to the owning GridMenu's callback, read at
 * click time, and does nothing when none is set.
 */
package com.torbetra.image.view.popup;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final GridMenu owner;
	
	GridItemClickListener(GridMenu owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.owner.callback != null) {
			this.owner.callback.onSelect(view, position);
		}		
	}
	
}
