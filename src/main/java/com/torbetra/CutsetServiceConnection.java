/*
 * Keeps Cutset linked to the screenshot service. On connect it wraps the binder, stores it in
 * cutset.screenManager, registers cutset.screenListener and calls init. On disconnect it removes
 * the listener and sets screenManager to null.
 */
package com.torbetra;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.torbetra.screen.manager.ScreenshotProviderStub;

final class CutsetServiceConnection implements ServiceConnection {
	final Cutset cutset;

	CutsetServiceConnection(Cutset cutset) {
		this.cutset = cutset;
	}

	// 当服务被连接上后会调用此方法
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		cutset.screenManager = ScreenshotProviderStub
				.asInterface(service);
		try {
			cutset.screenManager.setCallback(cutset.screenListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// With its own try block, a RemoteException from setCallback is printed and init is still
		// attempted.
		try {
			// 服务被连接上后，初始化服务
			cutset.screenManager.init();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// 当服务被断开后会调用此方法
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		try {
			cutset.screenManager.removeCallback(cutset.screenListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		cutset.screenManager = null;
	}
}
