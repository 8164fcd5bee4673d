/*
 * While in the foreground, shows a proximity icon that switches to the charger icon whenever the
 * proximity sensor reads 0, and counts 1 to 5 on screen once per second. On creation it also sets
 * the ringer to normal mode. The listener is registered in onResume and removed in onPause, so the
 * sensor is read only while the screen is visible.
 */
package com.teldevan.mobileantitheftalarm;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

public class ProximityActivity extends AppCompatActivity implements
		SensorEventListener {

	private TextView numberView;
	Handler handler = null;
	int count = 1;
	AudioManager audioManager = null;

	private SensorManager mSensorManager;
	private Sensor mSensor;
	ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proximity);
		numberView = (TextView) findViewById(R.id.numberView);
		// Each run shows count and then increments it, so the screen shows 1 through 5. The run
		// that shows 5 leaves count at 6, then resets it to 1 and removes the repost it just made,
		// which ends the count.
		Runnable runnable = new Runnable() {
			public void run() {

				numberView.setText("" + count++);
				handler.postDelayed(this, 1000);
				if (count == 6) {
					count = 1;
					handler.removeCallbacksAndMessages(null);
				}
			}

		};
		handler = new Handler();
		handler.postDelayed(runnable, 1000);

		// get sensor manager
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		iv = (ImageView) findViewById(R.id.imageView1);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	protected void onPause() {
		super.onPause();
		// unregister sensor listener
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float distanceFromPhone = event.values[0];
		if (distanceFromPhone == 0.0f) {
			iv.setImageResource(R.drawable.charger);
		} else {
			iv.setImageResource(R.drawable.proximity);
		}

	}

}
