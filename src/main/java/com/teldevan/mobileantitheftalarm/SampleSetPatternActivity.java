/*
 * Defines the shared preference file name and the keys that the alarm screens and ProxmityService
 * read. It also stores a pattern chosen through the library's SetPatternActivity: onSetPattern
 * saves the pattern's SHA-1 string and records pattern as the lock type.
 */
package com.teldevan.mobileantitheftalarm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;
import me.zhanghai.android.patternlock.SetPatternActivity;

public class SampleSetPatternActivity extends SetPatternActivity {

	public static final String MyPREFERENCES = "MyPrefs";
	public static String PatternSha1 = "pattern";
	public static String GraceTime = "time";
	public static String AlarmTone = "alarmTone";
	public static String MotionRate = "motionSensitivity";
	public static String PassCode = "passcode";
	public static String PinStatus = "pinstatus";
	public static String PinType = "pintype";
	public static String secPattern = "secpattern";
	SharedPreferences sharedpreferences;

	@Override
	protected void onSetPattern(List<PatternView.Cell> pattern) {
		String patternSha1 = PatternUtils
				.patternToSha1String(pattern);

		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(SampleSetPatternActivity.PatternSha1, patternSha1);
		editor.putString(SampleSetPatternActivity.secPattern, "pattern");
		// With PinType set to pattern, ProxmityService opens SampleConfirmPatternActivity instead
		// of PassCodeScreen.
		editor.putString(SampleSetPatternActivity.PinType, "pattern");
		editor.commit();

	}
}
