package com.teldevan.mobileantitheftalarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.util.Arrays;

/**
 * Started for motion mode. The first accelerometer reading is the rest position; the first later
 * reading whose acceleration differs from the one before by more than the saved sensitivity opens
 * the unlock screen of the saved PIN type, once.
 */
public class MotionDetectionService extends Service implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mSensor;

	float SHAKE_THRESHOLD = 0.0f;
	boolean isEntered = false;
	float lastAcceleration = 0.0f;
	SharedPreferences sharedpreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		sharedpreferences = getSharedPreferences(
				SampleSetPatternActivity.MyPREFERENCES, Context.MODE_PRIVATE);
		// High, Medium and Low give 0, 5 and 10, as in ProxmityService
		int rate = Arrays.asList(Settings.motionRate).indexOf(sharedpreferences.getString(
				SampleSetPatternActivity.MotionRate, "High"));
		SHAKE_THRESHOLD = Math.max(rate, 0) * 5.0f;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float acceleration = (float) Math.sqrt(event.values[0] * event.values[0]
				+ event.values[1] * event.values[1] + event.values[2] * event.values[2]);
		if (isEntered && Math.abs(acceleration - lastAcceleration) > SHAKE_THRESHOLD) {
			// An accelerometer reports many times a second: the unlock screen opens once
			mSensorManager.unregisterListener(this);
			Intent i;
			if (sharedpreferences.getString(
					SampleSetPatternActivity.PinType, "pattern").equals(
					"passcode")) {
				i = new Intent(this, PassCodeScreen.class);
				i.putExtra("fromdeactivate", true);
			} else {
				i = new Intent(this, SampleConfirmPatternActivity.class);
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		isEntered = true;
		lastAcceleration = acceleration;
	}
}
