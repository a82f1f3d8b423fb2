/*
 * Client-side ScreenshotProvider that turns each call into a two-way transaction on the service's
 * binder. Each method writes the interface token, then any callback as a strong binder, and sends
 * the code defined in ScreenshotProviderStub. It then rethrows exceptions from the reply and
 * recycles both parcels.
 */
package com.torbetra.screen.manager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ScreenshotProviderProxy implements ScreenshotProvider {
    private IBinder binder;

    ScreenshotProviderProxy (IBinder binder) {
        this.binder = binder;
    }

    /**
     * Returns once the service has started its root shell thread, before root is known; the
     * outcome arrives later through the callback.
     */
    public final void init() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torbetra.screen.manager.IScreenshotProvider");
            binder.transact(ScreenshotProviderStub.TRANSACTION_init, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Call before init: the root result goes to whatever callback the service holds when su
     * starts.
     */
    public final void setCallback(ScreenshotCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torbetra.screen.manager.IScreenshotProvider");
            // A null callback is sent as a null binder, which the stub's asInterface turns back
            // into null.
            data.writeStrongBinder((callback!= null ? callback.asBinder() : null));
            binder.transact(ScreenshotProviderStub.TRANSACTION_setCallback, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final IBinder asBinder() {
        return binder;
    }

    public final void removeCallback(ScreenshotCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torbetra.screen.manager.IScreenshotProvider");
            data.writeStrongBinder((callback!= null ? callback.asBinder() : null));
            binder.transact(ScreenshotProviderStub.TRANSACTION_removeCallback, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

}
