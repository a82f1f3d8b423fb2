/*
 * Receiving side of ScreenshotProvider, extended by each service's provider. onTransact checks the
 * interface token and maps codes 1 to 3 onto setCallback, removeCallback and init. Incoming
 * binders become ScreenshotCallback objects through ScreenshotCallbackStub.asInterface.
 * asInterface gives a client the local object in-process and a ScreenshotProviderProxy otherwise.
 */
package com.torbetra.screen.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ScreenshotProviderStub extends Binder implements ScreenshotProvider {
	/**
	 * Must equal the codes ScreenshotProviderProxy sends, or calls land on the wrong method.
	 */
	static final int TRANSACTION_setCallback = 1;
	static final int TRANSACTION_removeCallback = 2;
	static final int TRANSACTION_init = 3;

	public ScreenshotProviderStub() {
		attachInterface(this, "com.torbetra.screen.manager.IScreenshotProvider");
	}

	public static ScreenshotProvider asInterface (IBinder obj)  {
		if ((obj== null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.torbetra.screen.manager.IScreenshotProvider");
		if (((iin != null) && (iin instanceof ScreenshotProvider))) {
			return (ScreenshotProvider)iin;
		}
		return new ScreenshotProviderProxy (obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException  {
		switch (code) {
			case TRANSACTION_setCallback: {
				data.enforceInterface("com.torbetra.screen.manager.IScreenshotProvider");
				ScreenshotCallback callback;
				// Across processes this yields a ScreenshotCallbackProxy, so the service's later
				// calls on it travel back over Binder to the client.
				callback= ScreenshotCallbackStub.asInterface(data.readStrongBinder());
				setCallback(callback);
				// Lets the proxy's readException return normally.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeCallback: {
				data.enforceInterface("com.torbetra.screen.manager.IScreenshotProvider");
				ScreenshotCallback callback;
				callback= ScreenshotCallbackStub.asInterface(data.readStrongBinder());
				removeCallback(callback);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_init: {
				data.enforceInterface("com.torbetra.screen.manager.IScreenshotProvider");
				init();
				reply.writeNoException();
				return true;
			}
			case IBinder.INTERFACE_TRANSACTION: {
				// Answers the framework's descriptor query with the token passed to
				// attachInterface.
				reply.writeString("com.torbetra.screen.manager.IScreenshotProvider");
				return true;
			}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flag);
	}
}
