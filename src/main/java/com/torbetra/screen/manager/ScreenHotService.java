/*
 * Takes root screenshots when the device is shaken. onBind fixes the gsnap path and screenshot
 * folder and returns HotProvider. After the client sets its callback and calls init,
 * HotRootListener builds the feedback and shake detector and makes this service the shake
 * listener. Each shake then runs captureScreen, which writes a gsnap command to the root shell,
 * vibrates, waits and reports the saved path.
 */
package com.torbetra.screen.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

public class ScreenHotService extends Service implements ShakeListener {
    static String gsnapPath = "";
    RootShell rootShell;
   
    ShakeDetector shakeDetector;
    ScreenshotCallback callback;
    private static String saveDir;
    CaptureFeedback captureFeedback;
    
    RootListener rootListener = new HotRootListener(this);
    ScreenshotProviderStub providerBinder = new HotProvider(this);

    /**
     * synchronized, so shakes arriving during a capture wait for it; the 500 ms sleep blocks
     * whichever thread delivered the shake.
     */
    private synchronized void captureScreen() {
        try {
        	captureFeedback.onCaptureStart();
            // Example: a clock reading of 123456 ms gives saveDir + "screen123456.jpg".
            String path = FileUtils.buildFileName(saveDir);
            StringBuilder cmd = new StringBuilder();
            cmd.append ( "." ) .append( gsnapPath)
                .append( " " ) .append( path) 
                .append( " " ) .append("/dev/graphics/fb0");
            String cmdString = cmd.toString();
            System.out.println(cmdString);
            rootShell.execute( cmdString );
            shakeDetector.vibrate();
            Thread.sleep(500);//screen capture delay
           	captureFeedback.onCaptureDone(path);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs for every sensor reading over the threshold, so one long shake can start several
     * captures one after another.
     */
    public final void onShake() {
        captureScreen();
    }

    @Override
    public IBinder onBind(Intent intent) {
    	
    	// Resolves to files/gsnap inside the app's data directory, where HotRootListener copies
    	// the asset.
    	gsnapPath =  getCacheDir().getParent() + "/files/gsnap";
		//创建保存截图的目录
    	saveDir =  Environment.getExternalStorageDirectory() + "/DCIM/";
		File file= new File(saveDir);
		if(!file.exists()){
			file.mkdirs();
		}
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
        // Either may still be null if no client called init or root was refused.
        if (rootShell != null)
            rootShell.close();
        if (shakeDetector != null)
            shakeDetector.stop();
    }

}
