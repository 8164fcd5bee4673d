/*
 * Walks through Settings and SettingsSub under Robolectric. openSettings reaches Settings through
 * the main screen's menu item, and openSettingsSub reaches SettingsSub through the Security row.
 * Every screen is built by hand from the intent it was started with, because Robolectric only
 * records the start. The tests check that choices are saved to and shown from SharedPreferences,
 * that a pattern or a PIN is saved with its PIN type, and that once a pattern is saved, Security
 * opens SettingsSub only after a confirmed result.
 */
package com.teldevan.mobileantitheftalarm;

import static com.teldevan.mobileantitheftalarm.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import me.zhanghai.android.patternlock.PatternUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Settings rows by position: 0 is grace time, 1 is alarm tone, 2 is Security and 3 is motion
     * rate.
     */
    private static final int SECURITY = 2;

    /** Opens Settings from the main screen's Settings item. */
    private static Settings openSettings() throws Exception {
        Activity main = launch().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = nextStartedActivity();
        assertTrue(starts(intent, Settings.class));
        // The intent recorded for the start is used to build the screen that would have opened.
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        idle(0);
        return settings;
    }

    /** Opens SettingsSub from Settings, Security, with no PIN type saved. */
    private static SettingsSub openSettingsSub(Settings settings) {
        // With no PIN type saved, Security opens SettingsSub directly instead of asking for a
        // password first.
        tap(row(settings, R.id.settings_recycler_view, SECURITY));
        Intent intent = nextStartedActivity();
        assertTrue(starts(intent, SettingsSub.class));
        SettingsSub sub = Robolectric.buildActivity(SettingsSub.class, intent).setup().get();
        idle(0);
        return sub;
    }

    private static String shownValue(Settings settings, int position) {
        return text(row(settings, R.id.settings_recycler_view, position), R.id.desc);
    }

    /** Each choice is saved and shown; the home arrow closes the screen. */
    @Test
    public void choicesAreSavedAndShown() throws Exception {
        Settings settings = openSettings();
        // The values shown before any choice is made: "0 Seconds", "ambulance" and "High".
        assertEquals("0 Seconds", shownValue(settings, 0));
        assertEquals("ambulance", shownValue(settings, 1));
        assertEquals("High", shownValue(settings, 3));

        // Each pair is {row position, list item}. For example, {0, 2} picks the third grace time,
        // which is saved and shown as " 10 Seconds ".
        int[][] choices = {{0, 2}, {1, 3}, {3, 1}};
        String[] keys = {SampleSetPatternActivity.GraceTime, SampleSetPatternActivity.AlarmTone,
                SampleSetPatternActivity.MotionRate};
        String[] chosen = {" 10 Seconds ", "nuclear", "Medium"};
        for (int i = 0; i < choices.length; i++) {
            tap(row(settings, R.id.settings_recycler_view, choices[i][0]));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choices[i][1]);
            idle(0);
            assertEquals(chosen[i], shownValue(settings, choices[i][0]));
            // The saved value is exactly the shown string, surrounding spaces included.
            assertEquals(chosen[i], prefs().getString(keys[i], null));
        }
        tap(row(settings, R.id.settings_recycler_view, 0));
        // Reopening the grace-time dialog has item 2 checked, the choice made above.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    /** A pattern drawn twice is saved as SHA-1 with PIN type "pattern". */
    @Test
    public void patternDrawnTwiceIsSaved() throws Exception {
        SettingsSub sub = openSettingsSub(openSettings());
        // Row 0 of SettingsSub is the pattern option. SettingsSub finishes as it opens the pattern
        // screen.
        tap(row(sub, R.id.settings_sub_recycler_view, 0));
        assertTrue(sub.isFinishing());
        Intent intent = nextStartedActivity();
        assertTrue(starts(intent, SampleSetPatternActivity.class));
        SampleSetPatternActivity set = Robolectric.buildActivity(SampleSetPatternActivity.class, intent).setup().get();
        // Each pass starts a pattern, draws PATTERN and presses the right button; the second pass
        // confirms the first.
        for (int time = 0; time < 2; time++) {
            set.onPatternStart();
            set.onPatternDetected(PATTERN);
            tap(set.findViewById(me.zhanghai.android.patternlock.R.id.pl_right_button));
        }
        // Only the SHA-1 string of the pattern is saved.
        assertEquals(PatternUtils.patternToSha1String(PATTERN),
                prefs().getString(SampleSetPatternActivity.PatternSha1, null));
        assertEquals("pattern", prefs().getString(SampleSetPatternActivity.PinType, null));
    }

    /** Digits and Enter save the PIN, PIN type "passcode", and toggle the PIN status. */
    @Test
    public void pinTypedWithEnterIsSaved() throws Exception {
        provideTones();
        SettingsSub sub = openSettingsSub(openSettings());
        tap(row(sub, R.id.settings_sub_recycler_view, 1));
        Intent intent = nextStartedActivity();
        assertTrue(starts(intent, PassCodeScreen.class));
        PassCodeScreen screen = Robolectric.buildActivity(PassCodeScreen.class, intent).setup().get();
        EditText passCode = (EditText) screen.findViewById(R.id.passCode);
        passCode.setText("2580");
        // A key-down of Enter on the field saves the PIN and closes the screen.
        passCode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(screen.isFinishing());
        assertEquals("2580", prefs().getString(SampleSetPatternActivity.PassCode, null));
        assertEquals("passcode", prefs().getString(SampleSetPatternActivity.PinType, null));
        // Starting with no saved status, the PIN status becomes "PIN ON".
        assertEquals("PIN ON", prefs().getString(SampleSetPatternActivity.PinStatus, null));
    }

    /** Security asks for the saved pattern before SettingsSub; with none, SettingsSub opens. */
    @Test
    public void securityAsksForTheSavedPasswordFirst() throws Exception {
        provideTones();
        Settings settings = openSettings();
        SettingsSub sub = openSettingsSub(settings);
        shadowOf(sub).clickMenuItem(android.R.id.home);
        assertTrue(sub.isFinishing());

        // Once a pattern is saved, the Security row starts the confirm screen for a result instead
        // of opening SettingsSub.
        savePassword("pattern");
        tap(row(settings, R.id.settings_recycler_view, SECURITY));
        ShadowActivity.IntentForResult unlock = shadowOf(settings).getNextStartedActivityForResult();
        assertTrue(starts(unlock.intent, SampleConfirmPatternActivity.class));
        // The confirm intent carries the int extra "pattern" with the value 1.
        assertEquals(1, unlock.intent.getIntExtra("pattern", 0));
        SampleConfirmPatternActivity left =
                Robolectric.buildActivity(SampleConfirmPatternActivity.class, unlock.intent).setup().get();
        left.onBackPressed();
        // The result of leaving with Back is passed to Settings, which then does not open
        // SettingsSub.
        shadowOf(settings).receiveResult(unlock.intent, shadowOf(left).getResultCode(), null);
        assertFalse(starts(nextStartedActivity(), SettingsSub.class));

        SampleConfirmPatternActivity confirm =
                Robolectric.buildActivity(SampleConfirmPatternActivity.class, unlock.intent).setup().get();
        confirm.onPatternDetected(PATTERN);
        assertTrue(confirm.isFinishing());
        // The result of the correct pattern is passed to Settings, which then opens SettingsSub.
        shadowOf(settings).receiveResult(unlock.intent, shadowOf(confirm).getResultCode(), null);
        assertTrue(starts(nextStartedActivity(), SettingsSub.class));
    }
}
