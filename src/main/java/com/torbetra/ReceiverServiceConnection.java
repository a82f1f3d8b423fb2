/*
 * On connect, wraps the service binder, stores it in receiver.screenManager, registers
 * receiver.screenListener and then calls init. On disconnect it unregisters the listener and
 * clears screenManager. Each remote call has its own try, so a RemoteException from setCallback is
 * printed and init still runs.
 */
package com.torbetra;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.torbetra.screen.manager.ScreenshotProviderStub;

// 连接上截屏服务，获得截屏服务Binder
final class ReceiverServiceConnection implements ServiceConnection {
	final NotfBroadcastReceiver receiver;

	ReceiverServiceConnection(NotfBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	// 连接上（成功启动）截屏服务时，传入参数IBinder，获取到截屏Service Binder
	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// 获取screenManager对象（截屏service）
		receiver.screenManager = ScreenshotProviderStub
				.asInterface(service);

		try {
			receiver.screenManager.setCallback(receiver.screenListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		try {
			// 初始化服务
			receiver.screenManager.init();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		try {
			receiver.screenManager.removeCallback(receiver.screenListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Cleared only after removeCallback, since that call goes through the stored proxy.
		receiver.screenManager = null;
	}
}
