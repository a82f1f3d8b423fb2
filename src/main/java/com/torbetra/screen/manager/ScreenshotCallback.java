/*
 * Binder interface through which a service tells its client whether root was obtained and whether
 * capture setup is ready.
 */
package com.torbetra.screen.manager;

import android.os.IInterface;
import android.os.RemoteException;

public interface ScreenshotCallback extends IInterface {
    public abstract void onRootResult(boolean result) throws RemoteException ;
    public abstract void onReady(boolean ready) throws RemoteException ;
}
