/*
 * Watches the accelerometer and calls its listener whenever any axis exceeds a threshold taken
 * from default shared preferences on each reading. It also offers a short vibration as capture
 * feedback. Registration happens in the constructor, so events flow until stop unregisters it.
 * Until a listener is set, readings are checked but lead to nothing.
 */
package com.torbetra.screen.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public final class ShakeDetector implements SensorEventListener {
    private Vibrator vibrator;
    private SensorManager sensorManager;
    private ShakeListener listener;
    Context context;

    public ShakeDetector(Context context) {
    	this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Every reading above the threshold calls the listener again, so one shake can produce
        // several calls.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public final void vibrate() {
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }
    
    public final void setListener(ShakeListener listener) {
        this.listener = listener;
    }
    
    public final void stop() {
        sensorManager.unregisterListener( this );
        vibrator.cancel();
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        // Accelerations along x, y and z in m/s², including gravity.
        float x = values[0];
        float y = values[1];
        float z = values[2];
        
        int threshold = 19;
        try {
            // Read on every sensor event, so a changed setting applies from the next reading.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        	// sp3 holds either a level from 0 to 2 or, for any other value, the threshold itself;
        	// with nothing stored it is 2, giving 19.
        	int sensitivity = sp.getInt("sp3", 2);
            switch (sensitivity) {
            case 0:
            	// above gravity (9.81), which a phone at rest reads on one axis
            	threshold = 11;
            	break;
            case 1:
            	threshold = 13;
            	break;
            case 2:
            	// Roughly twice gravity, so only a strong jolt passes.
            	threshold = 19;
            	break;
            default:
            	// Example: a stored 15 is used as 15 m/s² directly, and a stored 5 lies below
            	// gravity, so a phone at rest already passes it.
            	threshold = sensitivity;
            	break;
            }    
            	
            
        } catch (Exception e) {
			// keep the default threshold
		}
         

        // Each axis is tested alone: at threshold 19 a reading of (2, 20, 3) passes because y
        // exceeds it, even though x and z are small.
        if (Math.abs(x) > threshold || Math.abs(y) > threshold || Math.abs(z) > threshold) {        	
            if (listener != null) {
            	listener.onShake();
            }

        }
    }
}
