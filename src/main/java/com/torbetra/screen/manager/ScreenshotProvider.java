/*
 * Binder interface a client uses on a screenshot service to register or remove its callback and to
 * call init, which starts the root shell.
 */
package com.torbetra.screen.manager;

import android.os.IInterface;
import android.os.RemoteException;

public interface ScreenshotProvider extends IInterface {
    public abstract void removeCallback(ScreenshotCallback callback) throws RemoteException ;
    public abstract void setCallback(ScreenshotCallback callback) throws RemoteException ;
    public abstract void init() throws RemoteException ;
}
