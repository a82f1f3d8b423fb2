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
		this.browser.previewLayout.setVisibility(View.VISIBLE);
		try{
		this.browser.viewLayout.removeAllViews();
		// Set before ImageZoomView is constructed, so that a picture that fails to show is still
		// the one delete, share and edit act on.
		this.browser.currentPath=browser.imagePaths.get(position);
		ImageZoomView zoomView=new ImageZoomView(this.browser,this.browser.imagePaths.get(position));
		
		this.browser.viewLayout.addView(zoomView);
		}catch(Exception e){}
	}

}
