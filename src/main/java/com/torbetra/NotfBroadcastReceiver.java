/*
 * A receiver that brings the screenshot services back when auto boot is on and an su file exists.
 * It reads isautoboot, b1 and b3 from the default shared preferences. For b1 it starts and binds
 * CutntfService; for b3 it binds ScreenHotService. Both bindings go through the application
 * context. ReceiverServiceConnection, ReceiverRootCallback and ReceiverHandler each receive this
 * receiver.
 */
package com.torbetra;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torbetra.screen.cut.CutntfService;
import com.torbetra.screen.manager.ScreenHotService;
import com.torbetra.screen.manager.ScreenshotCallbackStub;
import com.torbetra.screen.manager.ScreenshotProvider;

import java.io.File;

public class NotfBroadcastReceiver extends BroadcastReceiver {
	
	private static boolean enabled = true;
	private Intent serviceIntent;
    private ServiceConnection serviceConnection = new ReceiverServiceConnection(this);
    ScreenshotProvider screenManager;
    ProgressDialog rootDialog;
    ScreenshotCallbackStub screenListener = new ReceiverRootCallback(this);
    Handler handler = new ReceiverHandler(this);
	
	/**
	 * True only when an su file exists at either of two system paths; any exception reads as
	 * false.
	 */
	private static boolean isRooted() {
		boolean rooted = false;
		try {
			if (new File("/system/bin/su").exists()
					|| new File("/system/xbin/su").exists())
				rooted = true;
		} catch (Exception e) {
		}
		return rooted;
	}

	/**
	 * Static and given the receiver explicitly; it does nothing unless the dialog exists and is
	 * showing.
	 */
	static void dismissRootDialog(NotfBroadcastReceiver receiver) {
		if (receiver.rootDialog != null && receiver.rootDialog.isShowing()) {
			receiver.rootDialog.dismiss();
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("eee", "onreceive........notf");
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        // All three start as false, so a failed read leaves everything off.
        boolean autoBoot=false,b1=false,b3=false;
        try{
        	// auto boot only counts when every preference could be read
        	boolean autoBootPref=prefs.getBoolean("isautoboot", false);
        	b1=prefs.getBoolean("b1", false);
        	b3=prefs.getBoolean("b3", false);
        	autoBoot=autoBootPref;
        	}catch(Exception e){
        	// autoBoot has not been set yet at this point, so nothing is started after a failure.
        	b3=false;
        	}
		if(autoBoot&&isRooted()){
			if(b1) context.startService(new Intent(context, CutntfService.class));
			// A receiver's own context may not bind: bind through the application's.
			if(b1) context.getApplicationContext().bindService(new Intent(context, CutntfService.class), serviceConnection, 0);
			// Built on every qualifying broadcast, even when b3 is false.
			serviceIntent = new Intent(context, ScreenHotService.class);
			if(b3) context.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);	
		}
		
	}
}
