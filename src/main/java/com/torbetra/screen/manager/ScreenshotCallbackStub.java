/*
 * Receiving side of ScreenshotCallback. A subclass implements the two methods, and onTransact
 * decodes incoming parcels by code into those calls. asInterface returns the local object when the
 * binder lives in this process and otherwise wraps it in ScreenshotCallbackProxy.
 */
package com.torbetra.screen.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ScreenshotCallbackStub extends Binder implements ScreenshotCallback {
	/**
	 * These codes must equal the ones the proxy sends; changing one side alone routes calls to the
	 * wrong method.
	 */
	static final int TRANSACTION_onRootResult = 1;
	static final int TRANSACTION_onReady = 2;

	public ScreenshotCallbackStub() {
		attachInterface(this, "com.torbetra.screen.manager.IScreenshotCallback");
	}

	public static ScreenshotCallback asInterface (IBinder obj)  {
		if ((obj== null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.torbetra.screen.manager.IScreenshotCallback");
		if (((iin != null) && (iin instanceof ScreenshotCallback))) {
			return (ScreenshotCallback)iin;
		}
		return new ScreenshotCallbackProxy (obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException  {
		switch (code) {
			case TRANSACTION_onRootResult: {
				// Throws when the token written by the proxy differs from this interface's
				// descriptor.
				data.enforceInterface("com.torbetra.screen.manager.IScreenshotCallback");
				boolean result;
				result= (0!= data.readInt());
				onRootResult(result);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onReady: {
				data.enforceInterface("com.torbetra.screen.manager.IScreenshotCallback");
				boolean ready;
				ready= (0!= data.readInt());
				onReady(ready);
				reply.writeNoException();
				return true;
			}
			// Answers the framework's descriptor query with the same token used by
			// attachInterface.
			case IBinder.INTERFACE_TRANSACTION: {
				reply.writeString("com.torbetra.screen.manager.IScreenshotCallback");
				return true;
			}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flag);
	}
}
