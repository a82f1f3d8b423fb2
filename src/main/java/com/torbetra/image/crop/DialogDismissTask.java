/*
 * Runs on the handler and closes the progress dialog if it is still showing, clearing the field so
 * a later run does nothing.
 */
package com.torbetra.image.crop;

final class DialogDismissTask implements Runnable {
	final ProgressTask progressTask;

	DialogDismissTask(ProgressTask progressTask) {
		this.progressTask = progressTask;
	}

	@Override
	public final void run() {
		if ((this.progressTask.dialog != null)
				&& (this.progressTask.dialog.isShowing())) {
			this.progressTask.dialog.dismiss();
			this.progressTask.dialog = null;
		}
	}
}
