/*
 * Runs the two alarm screens under Robolectric, pattern and PIN, from the main screen's activation
 * through to an unlock. Each test first saves a password with AppTestSupport, then activates the
 * Motion card (position 1) and builds the alarm screen by hand, because Robolectric records
 * started activities without launching them. After an unlock, assertCardsReset follows the intent
 * back to CardViewActivity, through FullAdd when it opens, and checks that the card is no longer
 * activated. The last test runs FullAdd alone.
 */
package com.teldevan.mobileantitheftalarm;

import static com.teldevan.mobileantitheftalarm.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.zhanghai.android.patternlock.PatternView;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Returns true only when the screen reports both the volume-up and the volume-down key presses
     * as handled.
     */
    private static boolean swallowsVolumeKeys(Activity screen) {
        return screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
                && screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    private static ShadowMediaPlayer.State toneState(android.media.MediaPlayer tone) {
        return shadowOf(tone).getState();
    }

    /** Sees the main screen reached with the "key" extra, which resets its cards. */
    private static void assertCardsReset(ActivityController<? extends Activity> main) throws Exception {
        Intent back = awaitMainScreen();
        assertTrue(starts(back, CardViewActivity.class));
        assertNotNull(back.getStringExtra("key"));
        // Delivering the intent and then restarting and resuming the main screen runs its
        // onResume, which rebuilds the cards, so card 1 changes back from "Activated".
        main.newIntent(back).restart().resume();
        idle(0);
        assertEquals("Motion Detection Mode", text(card(main.get(), 1), R.id.mode));
    }

    /** Vibration, the saved tone after the grace time, and only the saved pattern stops it. */
    @Test
    public void patternAlarmRingsUntilTheSavedPattern() throws Exception {
        savePassword("pattern");
        // The value keeps its surrounding spaces, which matches the form Settings saves (see
        // SettingsTest).
        prefs().edit().putString(SampleSetPatternActivity.GraceTime, " 5 Seconds ")
                .putString(SampleSetPatternActivity.AlarmTone, "emergency").commit();
        provideTones();
        ActivityController<? extends Activity> main = launch();
        tap(card(main.get(), 1));
        assertEquals("Activated", text(card(main.get(), 1), R.id.mode));
        // The service started on activation is kept so the last assertion can match it against the
        // service that is stopped.
        Intent motionService = nextStartedService();
        main.pause().stop();

        ActivityController<SampleConfirmPatternActivity> alarm = Robolectric.buildActivity(
                SampleConfirmPatternActivity.class, new Intent(app(), SampleConfirmPatternActivity.class)).setup();
        SampleConfirmPatternActivity screen = alarm.get();
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // Opening the alarm screen starts a 1000 ms vibration.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        assertEquals(R.raw.emergency, screen.rawId);
        idle(4000);
        // After 4000 ms, which is less than the 5 s grace time, the tone has not started yet.
        assertFalse(screen.mp.isPlaying());
        // The phone turns: the old screen's tone goes with it, and the alarm stays armed.
        alarm.recreate();
        idle(1000);
        assertEquals(ShadowMediaPlayer.State.END, toneState(screen.mp));
        assertNull(shadowOf(app()).getNextStoppedService());
        screen = alarm.get();
        // The new screen starts its own grace time: 1000 + 4000 ms after the recreate, 5 s have
        // passed and the tone plays in a loop.
        idle(4000);
        assertTrue(screen.mp.isPlaying());
        assertTrue(screen.mp.isLooping());
        assertTrue(swallowsVolumeKeys(screen));

        // Bottom row then middle right, which differs from PATTERN, so the tone keeps playing.
        screen.onPatternDetected(Arrays.asList(PatternView.Cell.of(2, 0), PatternView.Cell.of(2, 1),
                PatternView.Cell.of(2, 2), PatternView.Cell.of(1, 2)));
        assertTrue(screen.mp.isPlaying());
        screen.onPatternDetected(PATTERN);
        assertEquals(ShadowMediaPlayer.State.END, toneState(screen.mp));
        assertTrue(shadowOf(vibrator).isCancelled());
        assertCardsReset(main);
        alarm.pause().stop().destroy();
        // The motion service is stopped only when the alarm screen is destroyed, and the stopped
        // service is the one activation started.
        assertEquals(motionService.getComponent(), shadowOf(app()).getNextStoppedService().getComponent());
    }

    /** The PIN alarm; a wrong PIN shakes the field and asks again, the saved PIN stops it. */
    @Test
    public void pinAlarmRingsUntilTheSavedPin() throws Exception {
        savePassword("passcode");
        provideTones();
        ActivityController<? extends Activity> main = launch();
        tap(card(main.get(), 1));
        main.pause().stop();

        // The "fromdeactivate" extra is the one ProxmityService and MotionDetectionService put on
        // their PIN intent.
        Intent alarm = new Intent(app(), PassCodeScreen.class).putExtra("fromdeactivate", true);
        ActivityController<PassCodeScreen> left = Robolectric.buildActivity(PassCodeScreen.class, alarm).setup();
        // Leaving the PIN screen with Back and destroying it stops no service, so the alarm stays
        // armed.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        assertNull(shadowOf(app()).getNextStoppedService());

        PassCodeScreen screen = Robolectric.buildActivity(PassCodeScreen.class, alarm).setup().get();
        // No grace time is saved here, and the Settings default is "0 Seconds", so the tone is
        // already playing after the 100 ms minimum idle.
        idle(0);
        assertTrue(screen.mp.isPlaying());
        assertTrue(swallowsVolumeKeys(screen));
        EditText passCode = (EditText) screen.findViewById(R.id.passCode);
        passCode.setText("1111");
        passCode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Please enter correct password", ShadowToast.getTextOfLatestToast());
        // The wrong PIN starts an animation on the field as well as showing the toast.
        assertNotNull(passCode.getAnimation());
        assertTrue(screen.mp.isPlaying());

        // "4321" is the PIN that savePassword stored.
        passCode.setText("4321");
        passCode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(ShadowMediaPlayer.State.END, toneState(screen.mp));
        assertCardsReset(main);
    }

    /** FullAdd, with no ad to show, returns to the main screen with its "key" extra. */
    @Test
    public void fullScreenAdReturnsToTheMainScreenWithTheKey() {
        FullAdd ad = Robolectric.buildActivity(FullAdd.class,
                new Intent(app(), FullAdd.class).putExtra("key", "value")).setup().get();
        // The idle lets FullAdd's ad listener run. With no ad shown, that callback opens the main
        // screen.
        idle(0);
        Intent next = nextStartedActivity();
        assertTrue(starts(next, CardViewActivity.class));
        assertEquals("value", next.getStringExtra("key"));
        // isFinishing is true because openMainScreen called finish after starting the main screen.
        assertTrue(ad.isFinishing());
    }
}
