/*
 * Client-side view of a remote ScreenshotCallback. Each method packs its boolean into a Parcel
 * after the interface token, sends it with the matching transaction code, and rethrows any
 * exception the other side wrote into the reply.
 */
package com.torbetra.screen.manager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ScreenshotCallbackProxy implements ScreenshotCallback {
    private IBinder binder;

    ScreenshotCallbackProxy (IBinder binder) {
        this.binder = binder;
    }

    public final void onReady(boolean ready) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torbetra.screen.manager.IScreenshotCallback");
            // Booleans travel as ints, 1 for true and 0 for false, matching the stub's readInt()
            // != 0.
            data.writeInt(!ready ? 0 : 1);
            // Flag 0 makes this a two-way call that blocks until the other side replies.
            binder.transact(ScreenshotCallbackStub.TRANSACTION_onReady, data, reply, 0);
            reply.readException();
        } finally {
            // Parcels come from a shared pool, so both are recycled even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    public final IBinder asBinder() {
        return binder;
    }

    public final void onRootResult(boolean result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torbetra.screen.manager.IScreenshotCallback");
            data.writeInt(!result ? 0 : 1);
            binder.transact(ScreenshotCallbackStub.TRANSACTION_onRootResult, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

}
