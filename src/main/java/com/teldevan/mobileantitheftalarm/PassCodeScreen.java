/*
 * Shows a passcode field that has two roles, chosen in onCreate from the "fromdeactivate" extra.
 * When that extra is true, the screen vibrates and schedules the looping alarm tone to start after
 * the configured grace period. Enter then calls checkPassword, which on a match silences the alarm
 * and either opens the next screen or returns result 2. Otherwise Enter calls enterPassword, which
 * saves the typed text as the passcode and finishes. onDestroy stops the monitoring services held
 * by CardViewActivity only after a match.
 */
package com.teldevan.mobileantitheftalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.InetAddress;

public class PassCodeScreen extends Activity {

	/**
	 * Static, so every instance shares it; onCreate resets it to false before reading the extra,
	 * so a screen opened without the extra works in set-passcode mode.
	 */
	public static boolean DeActivate = false;
	public static Vibrator v = null;
	EditText passcode = null;
	RelativeLayout passCodeLayout = null;
	SharedPreferences.Editor editor = null;
	int isFromSettings = 0;
	boolean isCorrectPassword = false;
	Intent intent = null;
	SharedPreferences sharedpreferences;
	public String PassCodeStatus = null;
	Handler handler = null;
	Runnable runnable = null;
	MediaPlayer mp = null;
	int gracePeriod = 0;
	String motionSensitivity = "";
	int rawId = 0;
	private AdView mAdView;

	/**
	 * Seconds are the index in Settings.timeSlots times five: a match at index 3 gives 15 seconds,
	 * which onCreate turns into a 15000 ms delay. With no match, gracePeriod keeps its previous
	 * value, which is 0 on a new screen.
	 */
	public void fetchGracePeriod(String grace) {
		for (int i = 0; i < Settings.timeSlots.length; i++) {
			if (Settings.timeSlots[i].equals(grace)) {
				gracePeriod = i * 5;
			}
		}

	}

	public static boolean isInternetAvailable() {
		try {
			final InetAddress address = InetAddress.getByName("google.com");
			return !address.equals("");
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Any tone name other than the three listed, including an unknown one, selects the nuclear
	 * tone.
	 */
	public void fetchAlarmTone(String alarm) {
		if (alarm.equals("ambulance")) {
			rawId = R.raw.ambulance_siren;
		} else if (alarm.equals("emergency")) {
			rawId = R.raw.emergency;
		} else if (alarm.equals("fireengine")) {
			rawId = R.raw.fireengine;
		} else
			rawId = R.raw.nuclear;
	}

	// Volume keys are consumed so the alarm volume cannot be changed
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
		// Drops a still-pending alarm start, so the delayed runnable cannot reach the player after
		// it is released below.
		handler.removeCallbacksAndMessages(null);
		if (mp != null) {
			mp.release();
		}
		// Only the correct password disarms: leaving the screen otherwise keeps the services on
		if (isCorrectPassword && CardViewActivity.proximityService != null) {
			System.out.println("rpoolax dest service");
			stopService(CardViewActivity.proximityService);
		}

		if (isCorrectPassword && CardViewActivity.chargerService != null) {
			System.out.println("rpoolax dest service");
			stopService(CardViewActivity.chargerService);
		}

		if (isCorrectPassword && CardViewActivity.motionService != null) {
			System.out.println("rpoolax dest service");
			stopService(CardViewActivity.motionService);
		}
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_code_screen);
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		passcode = (EditText) findViewById(R.id.passCode);

		passCodeLayout = (RelativeLayout) findViewById(R.id.passCodeLayout);

		v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		sharedpreferences = getSharedPreferences(
				SampleSetPatternActivity.MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		PassCodeStatus = sharedpreferences.getString(
				SampleSetPatternActivity.PinStatus, "PIN OFF");
		DeActivate = false;

		if (getIntent().getExtras() != null) {
			DeActivate = getIntent().getExtras().getBoolean("fromdeactivate");
		}

		if (DeActivate) {
			v.vibrate(1000);
		}

		passcode.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:

						if (DeActivate) {
							System.out.println("rpoolax checking password");
							checkPassword();
						} else {
							System.out.println("rpoolax entering password");
							enterPassword();
						}

						return true;

					}
				}
				return false;
			}

		});

		fetchGracePeriod(sharedpreferences.getString(
				SampleSetPatternActivity.GraceTime, "0 Seconds"));

		fetchAlarmTone(sharedpreferences.getString(
				SampleSetPatternActivity.AlarmTone, "ambulance"));

		motionSensitivity = sharedpreferences.getString(
				SampleSetPatternActivity.MotionRate, "High");

		handler = new Handler();

		// The player is created in both modes, but the runnable below starts it only when
		// DeActivate is true.
		mp = MediaPlayer.create(this, rawId);
		mp.setLooping(true);
		runnable = new Runnable() {
			public void run() {
				if (mp != null) {
					if (DeActivate)
						mp.start();
				}

			}
		};

		handler.postDelayed(runnable, gracePeriod * 1000);

	}

	/**
	 * Stores the typed text as the passcode and marks passcode as the lock type, which
	 * ProxmityService reads to choose this screen. The PIN status flips relative to the value read
	 * in onCreate: "PIN ON" becomes "PIN OFF", and anything else, including the default, becomes
	 * "PIN ON". commit writes synchronously before finish closes the screen.
	 */
	public void enterPassword() {
		editor.putString(SampleSetPatternActivity.PassCode, passcode.getText()
				.toString());
		editor.putString(SampleSetPatternActivity.secPattern, "passcode");
		editor.putString(SampleSetPatternActivity.PinType, "passcode");
		if (PassCodeStatus.equals("PIN ON")) {
			editor.putString(SampleSetPatternActivity.PinStatus, "PIN OFF");

		} else {
			editor.putString(SampleSetPatternActivity.PinStatus, "PIN ON");

		}
		editor.commit();
		finish();

	}

	public void checkPassword() {
		if (passcode
				.getText()
				.toString()
				.equals(sharedpreferences.getString(SampleSetPatternActivity.PassCode,
						""))) {
			// Setting this before the screen finishes is what lets onDestroy stop the monitoring
			// services.
			isCorrectPassword = true;
			if (mp != null) {
				mp.stop();
				mp.release();
				v.cancel();
			}
			// Removes the delayed alarm start in case the passcode matched within the grace
			// period.
			handler.removeCallbacksAndMessages(null);
			System.out.println("rpoolax placing value");
			if (getIntent().getExtras() != null)

			{
				// The int extra "pattern" picks the next step. 0, which is also the value when the
				// extra is absent, opens a new screen. 2 returns result 2 to the caller. Any other
				// value leaves the screen open.
				isFromSettings = getIntent().getExtras().getInt("pattern");
			}
			
			System.out.println("rpoolax from Settings " + isFromSettings
					+ " availability: " + CardViewActivity.isInternetAvailable());
			if (isFromSettings == 0) {
				// Runs on a new thread because isInternetAvailable does a blocking name lookup
				// through InetAddress.getByName. A successful lookup leads to FullAdd and a failed
				// one to CardViewActivity.
				new Thread(new Runnable() {
					public void run() {
						System.out.println("rpoolaxc coming from passcode");
						if (isInternetAvailable()) {
							intent = new Intent(
									PassCodeScreen.this,
									FullAdd.class);
						} else {
							intent = new Intent(
									PassCodeScreen.this,
									CardViewActivity.class);
						}
						intent.putExtra("key", "value");
						startActivity(intent);
						finish();
					}
				}).start();
			} else if (isFromSettings == 2) {
				setResult(2);
				finish();
			}
		} else {

			// A wrong entry only shakes the field and shows a toast; the alarm and the services
			// keep running.
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			passcode.startAnimation(shake);
			Toast.makeText(this, "Please enter correct password",
					Toast.LENGTH_SHORT).show();
		}
	}

}
