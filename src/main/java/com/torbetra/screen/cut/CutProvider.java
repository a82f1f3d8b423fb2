/*
 * Binder endpoint that CutntfService hands out from onBind. A client stores its callback on the
 * service through setCallback, then calls init to start the root shell, whose outcome reaches
 * CutRootListener.
 */
package com.torbetra.screen.cut;

import com.torbetra.screen.manager.RootShell;
import com.torbetra.screen.manager.ScreenshotCallback;
import com.torbetra.screen.manager.ScreenshotProviderStub;

final class CutProvider extends ScreenshotProviderStub {
    final CutntfService service;
 
    CutProvider (CutntfService service) {
        this.service = service;
    }

    public final void init() {
        // The shell launches su on its own thread, so init returns before root is known and the
        // result arrives later through service.rootListener.
        service.rootShell =  new RootShell(service.rootListener);
    }

	public void removeCallback(ScreenshotCallback callback) {
		
	}

	@Override
	public void setCallback(ScreenshotCallback callback) {
		this.service.callback = callback;
	}
}
