package com.torbetra;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class BrowserItemListener implements AdapterView.OnItemClickListener {
	final Browser browser;
	BrowserItemListener(Browser browser){
		this.browser=browser;
	}

	/**
	 * position indexes imagePaths. The old zoom view is removed first, so only one preview shows
	 * at a time.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("test", "*********************************************"+browser.imagePaths.get(position));
		this.browser.selectedIndex=position;
		// 0 is View.VISIBLE.
		this.browser.previewLayout.setVisibility(0);
		try{
		this.browser.viewLayout.removeAllViews();
		ImageZoomView DataView=new ImageZoomView(this.browser,this.browser.imagePaths.get(position));
		// This is set only after ImageZoomView is constructed, so if construction fails, the
		// previous currentPath is kept.
		this.browser.currentPath=browser.imagePaths.get(position);
		
		this.browser.viewLayout.addView(DataView);
		}catch(Exception e){}
	}

}
