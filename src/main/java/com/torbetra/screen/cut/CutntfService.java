/*
 * Offers a root-based screenshot from a persistent notification. onBind fixes the gsnap path and
 * the screenshot folder and returns CutProvider; a client sets its callback and calls init, and
 * CutRootListener then builds the feedback and shake detector once root is granted. onStartCommand
 * posts the notification, whose tap broadcasts ACTION to ActionReceiver, which calls
 * captureScreen. onDestroy cancels the notification, unregisters the receiver, closes the shell
 * and stops the sensor listener.
 */
package com.torbetra.screen.cut;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.torbetra.R;
import com.torbetra.screen.manager.CaptureFeedback;
import com.torbetra.screen.manager.FileUtils;
import com.torbetra.screen.manager.RootListener;
import com.torbetra.screen.manager.RootShell;
import com.torbetra.screen.manager.ScreenshotCallback;
import com.torbetra.screen.manager.ScreenshotProviderStub;
import com.torbetra.screen.manager.ShakeDetector;

import java.io.File;

public class CutntfService extends Service {
    /**
     * Action of the notification's click broadcast; ActionReceiver compares incoming intents
     * against it.
     */
    public static String ACTION = "SBCA";
    /**
     * Permission a sender must hold under the receiver registration used below API 33.
     */
    static final String CAPTURE_PERMISSION = "com.torbetra.permission.CAPTURE";
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews contentView;
    private File gsnapFile = null;
    private  boolean running = false;
    private  int counter = 0;
    /**
     * Posting and cancelling use this same id, so each start replaces the single notification
     * instead of adding another.
     */
    private  int notificationId = 1234;
    /**
     * Static; set in onBind and read by CutRootListener and captureScreen, so it stays empty until
     * the service has been bound.
     */
    static String gsnapPath = "";
    /**
     * Ends with a slash because buildFileName appends the file name directly to it.
     */
    private static String saveDir;

    /**
     * Each collaborator holds this service and writes into its package-private fields such as
     * rootShell, callback, captureFeedback and shakeDetector.
     */
    BroadcastReceiver actionReceiver = new ActionReceiver(this);
    RootShell rootShell;
   
    ShakeDetector shakeDetector;
    ScreenshotCallback callback;

    CaptureFeedback captureFeedback;
    RootListener rootListener = new CutRootListener(this);
    ScreenshotProviderStub providerBinder = new CutProvider(this);

    @Override
    public IBinder onBind(Intent intent) {
    	// The cache directory's parent is the app's data directory, so this resolves to
    	// files/gsnap there, where openFileOutput("gsnap") writes.
    	gsnapPath =  getCacheDir().getParent() + "/files/gsnap";
		//创建保存截图的目录
    	saveDir =  Environment.getExternalStorageDirectory() + "/DCIM/";
		File file= new File(saveDir);
		if(!file.exists()){
			file.mkdirs();
		}
		// saveDir is overwritten, so it ends as the Screenshots folder that captureScreen writes
		// into.
		saveDir = Environment.getExternalStorageDirectory() + "/DCIM/Screenshots/";
		File screenshotDir= new File(saveDir);
		if(!screenshotDir.exists()){
			screenshotDir.mkdirs();
		}
    	return providerBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // notificationManager is set only in onStartCommand, so a service that was only bound
        // skips this; unregistering a receiver that was never registered would throw.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            unregisterReceiver(actionReceiver);
        }
        // rootShell exists only after a client called init, and shakeDetector only after root was
        // granted.
        if (rootShell != null)
            rootShell.close();
        if (shakeDetector != null)
            shakeDetector.stop();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
       // Each start rebuilds the notification and posts it again under the same id.
       notificationManager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        // set the icon
        notification.icon = R.drawable.ic_launcher;
        // set the text that is displayed in the status bar
        notification.tickerText ="";       
        // set the time that the event occurred
        notification.when = System.currentTimeMillis();
        //设置指示灯
        notification.defaults = Notification.DEFAULT_LIGHTS;
        //设置通知不可清除        
        notification.flags = Notification.FLAG_NO_CLEAR| Notification.FLAG_ONGOING_EVENT;
        // Define the notification's message and PendingIntent
 
        contentView = new RemoteViews(getPackageName(), R.layout.cutntf);
        contentView.setTextViewText(R.id.ctext,"截屏");
        Intent clickIntent = new Intent(ACTION);
        // Tapping the layout sends a broadcast with ACTION; FLAG_IMMUTABLE keeps the intent from
        // being filled in or changed when it is sent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,  0, clickIntent, PendingIntent.FLAG_IMMUTABLE); 
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(ACTION);
        // Registered once, however often the service is started. Only this app's own notification may
        // ask for a capture: other apps' broadcasts are not delivered.
        if (!running) {
            // RECEIVER_NOT_EXPORTED exists from API 33; older releases fall back to requiring
            // CAPTURE_PERMISSION from the sender.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(actionReceiver, actionFilter, CAPTURE_PERMISSION, null);
            running = true;
        }
        contentView.setOnClickPendingIntent(R.id.lyt, pendingIntent);        
        notification.contentView = contentView;
        notificationManager.notify(notificationId, notification);
    	return super.onStartCommand(intent, flags, startId);
    }

    
    /**
     * synchronized, so a second tap waits until the current capture, including its half-second
     * sleep, has finished.
     */
    public final synchronized void captureScreen() {
        // CutRootListener sets up the feedback and then the shake detector once root is granted: until then
        // there is nothing to capture with.
        if (shakeDetector == null)
            return;
        try {
        	captureFeedback.onCaptureStart();
            // Example: with saveDir ending in /DCIM/Screenshots/ and a clock reading of 123456 ms,
            // the file becomes /DCIM/Screenshots/screen123456.jpg under external storage.
            String path = FileUtils.buildFileName(saveDir);
            StringBuilder cmd = new StringBuilder();
            // The command line is gsnapPath with a leading dot, then the output file, then
            // /dev/graphics/fb0, separated by spaces.
            cmd.append ( "." ) .append( gsnapPath)
                .append( " " ) .append( path) 
                .append( " " ) .append("/dev/graphics/fb0");
            String cmdString = cmd.toString();
            System.out.println(cmdString);
            // execute only writes the line to su's input and returns without waiting for it to
            // run, which is why the fixed sleep comes before onCaptureDone.
            rootShell.execute( cmdString );
            shakeDetector.vibrate();
            Thread.sleep(500);//screen capture delay
           	captureFeedback.onCaptureDone(path);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


}
