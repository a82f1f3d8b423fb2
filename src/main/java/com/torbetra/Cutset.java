/*
 * Screenshot settings screen: three toggles kept as the booleans b1, b2 and b3 through Prefs, the
 * screenshot folder shown as text, and a link to Browser. onCreate creates DCIM/Screenshots,
 * stores its path under "Cutpath" in the default shared preferences, reads the three flags and
 * draws the on_off or off_on images to match. Switching on b1 or b3 needs an su binary: b1 starts
 * and binds CutntfService, and b3 binds ScreenHotService. Without su, a progress dialog opens and
 * su is run. RootResultHandler, RootStateCallback and CutsetServiceConnection each receive this
 * activity.
 */
package com.torbetra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetra.screen.cut.CutntfService;
import com.torbetra.screen.manager.ScreenHotService;
import com.torbetra.screen.manager.ScreenshotCallbackStub;
import com.torbetra.screen.manager.ScreenshotProvider;
import com.torbetra.util.Prefs;

import java.io.File;

public class Cutset extends Activity
{

	ImageView hotToggle,cutToggle, notifyToggle;
	TextView pathView;
	/**
	 * These mirror the stored b1, b2 and b3; true is drawn with on_off and false with off_on.
	 */
	boolean hotEnabled;
	boolean cutEnabled;
	boolean notifyEnabled;
	
	/**
	 * Shown while su is being requested, and set to null when running su fails.
	 */
	ProgressDialog rootDialog;
    private Intent serviceIntent;
    /**
     * Result of binding ScreenHotService; unbinding is done only when it is true, because
     * unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private boolean shakeBound;
    ScreenshotProvider screenManager;
    String cutPath="";
    private static boolean initialized = true;
    Handler handler = new RootResultHandler(this);
    
    ScreenshotCallbackStub screenListener = new RootStateCallback(this);
    
    private ServiceConnection serviceConnection = new CutsetServiceConnection(this);


	/**
	 * Only checks whether an su file exists at either of two system paths, without running it; any
	 * exception counts as not rooted.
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
	 * Does nothing when rootDialog is null or not showing.
	 */
	final void dismissRootDialog() {
        if (rootDialog != null && rootDialog.isShowing()) {
                rootDialog.dismiss();
        }
}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutset);
		pathView=(TextView) findViewById(R.id.imgpath);
		hotToggle=(ImageView) findViewById(R.id.img1);
		cutToggle=(ImageView) findViewById(R.id.img2);
		notifyToggle=(ImageView) findViewById(R.id.img3);
		 // Ends with a slash, so file names can be appended directly.
		 cutPath=android.os.Environment.getExternalStorageDirectory().toString()+"/DCIM/Screenshots/";
		Log.i("ccc", cutPath);
		File path=new File(this.cutPath);
		if(!path.exists()){
			path.mkdirs();
		}
		pathView.setText(cutPath);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the path is stored before the screen finishes starting.
		prefs.edit().putString("Cutpath", cutPath).commit();
		
		try{
			hotEnabled=Prefs.getBoolean(this, "b1", false);
			cutEnabled=Prefs.getBoolean(this, "b2", false);
			notifyEnabled=Prefs.getBoolean(this, "b3", false);
		}catch(Exception e){
			Prefs.putBoolean(this, "b1", false);
			Prefs.putBoolean(this, "b2", false);
			Prefs.putBoolean(this, "b3", false);
			hotEnabled=false;
			cutEnabled=false;
			notifyEnabled=false;
		}
		
		
		if(hotEnabled){
			hotToggle.setImageResource(R.drawable.on_off);
		}
		else
		{
			
			hotToggle.setImageResource(R.drawable.off_on);
		
		}
		if(cutEnabled){

			cutToggle.setImageResource(R.drawable.on_off);
		}
		else
		{
			
			cutToggle.setImageResource(R.drawable.off_on);
			
		}
		if(notifyEnabled){
			notifyToggle.setImageResource(R.drawable.on_off);
		}
		else
		{
			notifyToggle.setImageResource(R.drawable.off_on);
			
		}
	}
	private ProgressDialog loadingDialog;
	
	public void onclick(View v){
		Intent intent=new Intent();
		
		switch(v.getId()){
		case R.id.img1:
			// Below Honeycomb (API 11), only a toast is shown and the flag is left unchanged.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			Toast.makeText(this, "手机系统版本过低不能使用通知栏", 1000).show();
			}
			else{
			// The same intent is used to stop the service and to bind it.
			Intent notfpnl=new Intent(Cutset.this,CutntfService.class);
			if(hotEnabled){
				this.stopService(notfpnl);
				hotToggle.setImageResource(R.drawable.off_on);
				hotEnabled=false;
				Prefs.putBoolean(this, "b1", hotEnabled);
			}
			else{
				// When su is present the toggle is switched on at once; otherwise the flag stays
				// false and only the su request is made.
				if (isRooted()) {
					
					hotToggle.setImageResource(R.drawable.on_off);
					hotEnabled=true;
					Prefs.putBoolean(this, "b1", hotEnabled);
					startService(new Intent(Cutset.this, CutntfService.class));
					// Bound without BIND_AUTO_CREATE: this runs init, and stopService alone still ends it.
					this.bindService(notfpnl, serviceConnection, 0);
				}else{
					try {
						// An indeterminate, non-cancelable dialog that stays up until
						// dismissRootDialog or the failure path closes it.
						rootDialog=ProgressDialog.show(this, "ROOT", "正在获取ROOT权限...", true, false);
						Runtime.getRuntime().exec("su");

					} catch (Exception e) {
						// Running su failed: a toast explains that root is needed, and the dialog
						// is closed and cleared.
						Toast.makeText(Cutset.this, "对不起该功能需要root权限方可使用。", Toast.LENGTH_LONG).show();
						if (rootDialog != null) {
							rootDialog.dismiss();
							rootDialog = null;
						}
						 dismissRootDialog();
					}
				}
			}
			}
			break;
		case R.id.img2:
			// This toggle needs no root and only flips and stores b2.
			if(cutEnabled){
				cutToggle.setImageResource(R.drawable.off_on);
				cutEnabled=false;
				}
			else{
				
				cutToggle.setImageResource(R.drawable.on_off);
				cutEnabled=true;
				}
				Prefs.putBoolean(this, "b2", cutEnabled);
			break;
		case R.id.img3:
			// Rebuilt on every tap; it is needed only for binding.
			serviceIntent = new Intent(Cutset.this, ScreenHotService.class);
			if(notifyEnabled){
				// Switching off unbinds only; the service is not stopped explicitly.
				if (shakeBound) this.unbindService(serviceConnection);
				notifyToggle.setImageResource(R.drawable.off_on);
				notifyEnabled=false;
				Prefs.putBoolean(this, "b3", notifyEnabled);
			}
			else{
				if (isRooted()) {
					
					notifyToggle.setImageResource(R.drawable.on_off);
					notifyEnabled=true;
					Prefs.putBoolean(this, "b3", notifyEnabled);
					// BIND_AUTO_CREATE creates ScreenHotService if needed, and the result decides
					// whether a later unbind is allowed.
					shakeBound=this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);	
				}else{
					try {
						rootDialog=ProgressDialog.show(this, "ROOT", "正在获取ROOT权限...", true, false);
						Runtime.getRuntime().exec("su");

					} catch (Exception e) {
						Toast.makeText(Cutset.this, "对不起该功能需要root权限方可使用。", Toast.LENGTH_LONG).show();
						if (rootDialog != null) {
							rootDialog.dismiss();
							rootDialog = null;
						}
						 dismissRootDialog();
					}
				}
			}
			break;
		// Browser is started without finishing this screen, so Back returns here.
		case R.id.lytfile:
			intent.setClass(this, Browser.class);
			this.startActivity(intent);
			break;
		case R.id.backlyt:
			this.finish();
			break;
		}
	}

	
}
