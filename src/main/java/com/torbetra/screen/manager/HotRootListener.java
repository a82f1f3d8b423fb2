/*
 * Handles the root shell's result for ScreenHotService like the notification variant: it forwards
 * the result, installs an executable gsnap copy if missing, and builds the feedback and shake
 * detector. It also makes the service the shake listener, so a detected shake triggers a capture.
 */
package com.torbetra.screen.manager;

import android.content.Context;
import android.os.RemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final class HotRootListener implements RootListener {
    final ScreenHotService service;

    HotRootListener(ScreenHotService service) {
        this.service = service;
    }

	public final void onRootResult(boolean result) {
		try {
			service.callback.onRootResult(result);
			
			if (result) {			
				if (!new File(service.gsnapPath).exists()) {
					try {
						// copyStream returns false instead of throwing, so the IOException routes
						// that case to the cleanup that deletes the partial file.
						if (!FileUtils.copyStream(FileUtils.openAsset(service, "gsnap"), service.openFileOutput("gsnap", Context.MODE_PRIVATE)))
							throw new IOException("gsnap not copied");
						service.rootShell.execute( "chmod 755 " + service.gsnapPath );
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						service.callback.onReady(false);
						return;
					} catch (IOException e) {
						e.printStackTrace();		
						service.deleteFile("gsnap");
						service.callback.onReady(false);
						return;
					} 				
				} 
				service.captureFeedback = new CaptureFeedback(service);
				service.shakeDetector = new ShakeDetector(service);
				// The detector already receives sensor events from its constructor but ignores
				// shakes until this listener is set; by then captureFeedback exists, which
				// captureScreen uses at once.
				service.shakeDetector.setListener(service);
				service.callback.onReady(true);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
