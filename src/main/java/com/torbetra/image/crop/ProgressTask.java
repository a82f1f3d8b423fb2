/*
 * Runs a task on the calling thread and then, whether it finished or threw, posts
 * DialogDismissTask to the handler. This closes the dialog on that handler's thread.
 */
package com.torbetra.image.crop;

import android.app.ProgressDialog;
import android.os.Handler;

final class ProgressTask implements Runnable {
	final CropHelper owner;
	ProgressDialog dialog;
	private Runnable task;
	private Handler handler;

	public ProgressTask(CropHelper owner, ProgressDialog dialog,
			Runnable task, Handler handler) {
		this.owner = owner;
		this.dialog = dialog;
		this.task = task;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			task.run();
		} finally {
			handler.post(new DialogDismissTask(this));
		}
	}
}
