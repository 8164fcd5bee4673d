/*
 * Background service that watches the proximity sensor and, when a reading after the first is not
 * 0, wakes and unlocks the screen and opens a screen to disarm the alarm. The lock type saved in
 * shared preferences decides whether that is the passcode screen or the pattern screen. The
 * listener is registered in onCreate and the service asks to be restarted if killed. onDestroy
 * unregisters the listener and gives back any wake lock and keyguard lock it took.
 */
package com.teldevan.mobileantitheftalarm;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

public class ProxmityService extends Service implements SensorEventListener {

	PowerManager.WakeLock wl = null;
	KeyguardManager.KeyguardLock lock = null;
	private SensorManager mSensorManager;
	private Sensor mSensor;

	float SHAKE_THRESHOLD = 0.0f;
	boolean isEntered = false;
	float distanceFromPhone = 0.0f;
	SharedPreferences sharedpreferences;

	String sensitivity = "";

	/**
	 * The threshold is chosen from the sensitivity field, which onCreate sets just before this
	 * call; any value other than the three names keeps the current threshold.
	 */
	public void setSensitivityFromSharedPreference(String pref) {
		if (sensitivity.equals("High")) {
			SHAKE_THRESHOLD = 0.0f;
		} else if (sensitivity.equals("Medium")) {
			SHAKE_THRESHOLD = 5.0f;
		} else if (sensitivity.equals("Low")) {
			SHAKE_THRESHOLD = 10.0f;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("rpoolax on proximityservice started");
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		sharedpreferences = getSharedPreferences(
				SampleSetPatternActivity.MyPREFERENCES, Context.MODE_PRIVATE);
		sensitivity = sharedpreferences.getString(
				SampleSetPatternActivity.MotionRate, "High");
		setSensitivityFromSharedPreference(sensitivity);

	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		System.out.println("rpoola onStartcommand");
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Throwing here means the service can only be started, not bound.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		System.out.println("rpoolax ondestroy of proximity service");
		mSensorManager.unregisterListener(this);
		if (wl != null)
			wl.release();
		if (lock != null)
			lock.reenableKeyguard();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		System.out.println("rpoola sensor value:" + event.values[0]);
		// The first reading only arms the check
		if (isEntered == false)
			isEntered = true;
		else {
			distanceFromPhone = event.values[0];
			// A reading of 0 means an object is at the sensor, so nothing happens. Any other value
			// opens the disarm screen, and this repeats on each such later reading.
			if (distanceFromPhone == 0.0f) {
				System.out.println("with in range");

			} else {
				System.out.println("out of range");
				KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				if (lock == null)
					lock = keyguardManager.newKeyguardLock("MyKeyguardLock");
				lock.disableKeyguard();

				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// One wake lock is held at a time, until the service is destroyed
				if (wl != null)
					wl.release();
				wl = pm.newWakeLock(
						PowerManager.FULL_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
				wl.acquire();
				Intent i;
				if (sharedpreferences.getString(
						SampleSetPatternActivity.PinType, "pattern").equals(
						"passcode")) {
					// The extra puts PassCodeScreen in disarm mode, where it vibrates, sounds the
					// alarm and checks the entry.
					i = new Intent(ProxmityService.this, PassCodeScreen.class);
					i.putExtra("fromdeactivate", true);
				} else {

					i = new Intent(ProxmityService.this,
							SampleConfirmPatternActivity.class);
				}
				// NEW_TASK is needed because the activity is started from a service context rather
				// than from another activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

		}

	}
}
