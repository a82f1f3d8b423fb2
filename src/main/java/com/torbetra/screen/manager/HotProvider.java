/*
 * Binder endpoint returned by ScreenHotService.onBind: setCallback stores the client's callback on
 * the service, and init starts a RootShell reporting to HotRootListener.
 */
package com.torbetra.screen.manager;

final class HotProvider extends ScreenshotProviderStub {
    final ScreenHotService service;
 
    HotProvider (ScreenHotService service) {
        this.service = service;
    }

    public final void init() {
        service.rootShell =  new RootShell(service.rootListener);
    }

	public void removeCallback(ScreenshotCallback callback) {
		
	}

	@Override
	public void setCallback(ScreenshotCallback callback) {
		this.service.callback = callback;
	}
}
