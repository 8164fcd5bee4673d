/*
 * Pattern-lock counterpart of PassCodeScreen's disarm mode, built on the library's
 * ConfirmPatternActivity. onCreate vibrates, hides the two inherited buttons and schedules the
 * looping alarm tone for after the grace period. The library passes each drawn pattern to
 * isPatternCorrect, which compares its SHA-1 string with the one SampleSetPatternActivity saved. A
 * match silences the alarm and either opens the next screen or returns result 1. onDestroy then
 * stops the monitoring services held by CardViewActivity.
 */
package com.teldevan.mobileantitheftalarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.net.InetAddress;
import java.util.List;

import me.zhanghai.android.patternlock.ConfirmPatternActivity;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

public class SampleConfirmPatternActivity extends ConfirmPatternActivity {
	public static Vibrator v = null;

	SharedPreferences sharedpreferences;
	Handler handler = null;
	Runnable runnable = null;
	MediaPlayer mp = null;
	boolean isCorrectPattern = false;
	int gracePeriod = 0;
	String motionSensitivity = "";
	int rawId = 0;
	int isFromSettings = 0;
	Intent intent = null;
	private AdView mAdView;

	/**
	 * Seconds are the slot index times five: index 2 gives 10 seconds and a 10000 ms delay in
	 * onCreate. With no match, gracePeriod stays 0.
	 */
	public void fetchGracePeriod(String grace) {
		for (int i = 0; i < Settings.timeSlots.length; i++) {
			if (Settings.timeSlots[i].equals(grace)) {
				gracePeriod = i * 5;
			}
		}

	}

	/**
	 * Unknown tone names fall through to the nuclear tone.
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

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
		// Cancels a pending alarm start before the player is released.
		handler.removeCallbacksAndMessages(null);
		if (mp != null) {
			mp.release();
		}
		// Only the correct pattern disarms: leaving the screen otherwise keeps the services on
		if (isCorrectPattern && CardViewActivity.proximityService != null) {
			System.out.println("rpoolax dest service");
			stopService(CardViewActivity.proximityService);
		}

		if (isCorrectPattern && CardViewActivity.chargerService != null) {
			System.out.println("rpoolax dest service");
			stopService(CardViewActivity.chargerService);
		}

		if (isCorrectPattern && CardViewActivity.motionService != null) {
			System.out.println("rpoolax dest service");
			stopService(CardViewActivity.motionService);
		}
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(getResources().getString(
				R.string.banner_home_footer));
		mLeftButton.setVisibility(View.GONE);
		mRightButton.setVisibility(View.GONE);
		v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(1000);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		System.out.println("rpoolax in confirm pattern");

		sharedpreferences = getSharedPreferences(
				SampleSetPatternActivity.MyPREFERENCES, Context.MODE_PRIVATE);

		fetchGracePeriod(sharedpreferences.getString(
				SampleSetPatternActivity.GraceTime, "0 Seconds"));

		fetchAlarmTone(sharedpreferences.getString(
				SampleSetPatternActivity.AlarmTone, "ambulance"));

		motionSensitivity = sharedpreferences.getString(
				SampleSetPatternActivity.MotionRate, "High");

		handler = new Handler();

		mp = MediaPlayer.create(this, rawId);
		mp.setLooping(true);
		runnable = new Runnable() {
			public void run() {

				if (mp != null) {

					// Unlike PassCodeScreen, there is no mode check here. Once this screen is
					// created, the alarm starts after the grace period unless a correct pattern or
					// onDestroy cancels it first.
					mp.start();
				}

			}
		};
		handler.postDelayed(runnable, gracePeriod * 1000);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	protected boolean isStealthModeEnabled() {
		return false;
	}

	@Override
	protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
		// The drawn cells are hashed with the library's SHA-1 helper and compared as strings, so
		// the stored value must come from the same helper, as it does in SampleSetPatternActivity.
		String patternSha1 = sharedpreferences.getString(
				SampleSetPatternActivity.PatternSha1, "00000");
		isCorrectPattern = TextUtils.equals(
				PatternUtils.patternToSha1String(pattern), patternSha1);
		if (isCorrectPattern) {
			if (mp != null) {
				mp.stop();
				mp.release();
				v.cancel();
			}
			// Removes the delayed start, so a pattern drawn within the grace period keeps the
			// alarm silent.
			handler.removeCallbacksAndMessages(null);
			if (getIntent().getExtras() != null)

			{
				System.out.println("rpoolax from Settings");
				// The int extra "pattern" picks the next step. 0, which is also the value when the
				// extra is absent, opens a new screen. 1 returns result 1 to the caller. Other
				// values leave the screen open.
				isFromSettings = getIntent().getExtras().getInt("pattern");
			}
			System.out.println("rpoolax placing value: " + isFromSettings);
			if (isFromSettings == 0) {
				// A separate thread is used because isInternetAvailable does a blocking name
				// lookup; success opens FullAdd and failure opens CardViewActivity.
				new Thread(new Runnable() {
					public void run() {
						System.out.println("rpoolaxc coming from back of confirmactivity");
						if (isInternetAvailable()) {
							intent = new Intent(
									SampleConfirmPatternActivity.this,
									FullAdd.class);
						} else {
							intent = new Intent(
									SampleConfirmPatternActivity.this,
									CardViewActivity.class);
						}
						intent.putExtra("key", "value");
						startActivity(intent);
						finish();
					}

				}).start();
			} else if (isFromSettings == 1) {
				setResult(1);
				System.out.println("rpoola from sample act back check");
				finish();
			}
		}

		return isCorrectPattern;
	}

	/**
	 * Returns false whenever the lookup throws, for example when there is no network.
	 */
	public static boolean isInternetAvailable() {
		try {
			final InetAddress address = InetAddress.getByName("google.com");
			return !address.equals("");
		} catch (Exception e) {
			return false;
		}

	}

	@Override
	protected void onForgotPassword() {
		super.onForgotPassword();
	}
}
