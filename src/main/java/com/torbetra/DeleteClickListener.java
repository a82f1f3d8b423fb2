/*
 * Deletes the confirmed path recursively, hides the preview, removes the selected entry from
 * imagePaths and rebinds the grid with a new adapter so it redraws.
 */
package com.torbetra;

import android.content.DialogInterface;

import java.io.File;

final class DeleteClickListener implements
		android.content.DialogInterface.OnClickListener {
	final Browser browser;
	private final String path;

	DeleteClickListener(Browser browser, String path) {
		this.browser = browser;
		this.path = path;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		Browser.deleteRecursive(new File(this.path));
		browser.previewLayout.setVisibility(android.view.View.GONE);
		// The entry removed is chosen by selectedIndex, not by path.
		browser.imagePaths.remove(browser.selectedIndex);
		browser.gridView.setAdapter(new BrowserAdapter(browser));
	}
}
