/*
 * Drives the main screen, CardViewActivity, and the services its three cards start, under
 * Robolectric. launch resets static state, reports a phone on battery, and starts the launcher
 * activity. Each card test saves a PIN type first, taps a card, and then builds the service from
 * the intent the tap started, because Robolectric only records it. Fake sensor readings or power
 * broadcasts are then sent to the service, and the test checks which unlock screen it opens. The
 * last test checks ProximityActivity on its own.
 */
package com.teldevan.mobileantitheftalarm;

import static com.teldevan.mobileantitheftalarm.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The app's start: the launcher's three cards, the Settings item and the banner. */
    @Test
    public void start() throws Exception {
        Activity main = launch().get();
        // Card positions 0, 1 and 2 are Proximity, Motion and Charger, and other tests tap them by
        // these positions.
        String[] titles = {"Proximity", "Motion", "Charger"};
        for (int i = 0; i < titles.length; i++) {
            View card = card(main, i);
            // Prints each card's three texts to the test output as a record; the assertions below
            // do the checking.
            System.out.println("Card " + (i + 1) + ": " + text(card, R.id.title) + " | "
                    + text(card, R.id.mode) + " | " + text(card, R.id.desc));
            assertEquals(titles[i], text(card, R.id.title));
            // The mode line is the title followed by " Detection Mode" while a card is not
            // activated.
            assertEquals(titles[i] + " Detection Mode", text(card, R.id.mode));
            assertTrue(text(card, R.id.desc).startsWith("Detects when"));
        }
        assertEquals(R.drawable.proximity, shadowOf(((ImageView) card(main, 0)
                .findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        // The action bar is the appcompat Toolbar, found by the appcompat library's own id.
        Toolbar actionBar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertEquals("Settings", actionBar.getMenu().findItem(R.id.action_settings).getTitle());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
    }

    /** Feedback mails, the search icon opens the store page, share opens a chooser. */
    @Test
    public void headerButtonsOpenMailStoreAndShare() throws Exception {
        Activity main = launch().get();
        tap(main.findViewById(R.id.feedback));
        Intent mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        tap(main.findViewById(R.id.search));
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The search icon opens a page on the Play Store host.
        assertEquals("play.google.com", store.getData().getHost());
        tap(main.findViewById(R.id.share));
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and its text carries the app's
        // package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.teldevan.mobileantitheftalarm"));
    }

    /** With no PIN type saved, a tap offers SettingsSub and activates nothing. */
    @Test
    public void tapWithoutPasswordOffersSettingsSub() throws Exception {
        Activity main = launch().get();
        tap(card(main, 1));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select PIN / Pattern for password", shadowOf(offer).getTitle());
        // The negative button only closes the dialog: no activity or service is started, and the
        // card keeps its inactive mode text.
        tap(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(offer.isShowing());
        assertNull(nextStartedActivity());
        assertNull(nextStartedService());
        assertEquals("Motion Detection Mode", text(card(main, 1), R.id.mode));

        tap(card(main, 1));
        // The positive button opens SettingsSub, but still no service starts.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(starts(nextStartedActivity(), SettingsSub.class));
        assertNull(nextStartedService());
    }

    /** The countdown, then ProxmityService; leaving the pocket opens the PIN screen. */
    @Test
    public void proximityModeCountsDownThenWatchesThePocket() throws Exception {
        savePassword("passcode");
        // Robolectric's SensorManager lists only sensors added like this, so this is added before
        // anything looks for one.
        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        CardViewActivity main = (CardViewActivity) launch().get();
        tap(card(main, 0));
        assertEquals("Activated", text(card(main, 0), R.id.mode));
        assertEquals("Touch to deactivate", text(card(main, 0), R.id.desc));
        assertTrue(CardViewActivity.alertDialog.isShowing());
        // The countdown dialog shows "5 Seconds" down to "1 Seconds", one step per second, and the
        // service has not started during these five seconds.
        for (int second = 5; second >= 1; second--) {
            idle(1000);
            assertEquals(second + " Seconds", main.txtView.getText().toString());
            assertNull(nextStartedService());
        }
        // On the sixth second the dialog closes and ProxmityService is started.
        idle(1000);
        assertFalse(CardViewActivity.alertDialog.isShowing());
        Intent started = nextStartedService();
        assertTrue(starts(started, ProxmityService.class));

        ServiceController<ProxmityService> service =
                Robolectric.buildService(ProxmityService.class, started).create().startCommand(0, 1);
        sendReading(proximity, 0f);
        // Two readings of 0 (something near the sensor) open nothing.
        sendReading(proximity, 0f);
        assertNull(nextStartedActivity());
        // A reading of 5 after the 0 readings opens the PIN screen in alarm mode.
        sendReading(proximity, 5f);
        Intent unlock = nextStartedActivity();
        assertTrue(starts(unlock, PassCodeScreen.class));
        assertTrue(unlock.getBooleanExtra("fromdeactivate", false));

        // The screen stays awake and unlocked until the service stops, with one wake lock at a time.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A second far reading takes a new wake lock and releases the earlier one.
        sendReading(proximity, 5f);
        assertFalse(first.isHeld());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        KeyguardManager.KeyguardLock keyguard =
                ((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        // The keyguard stays disabled while the service runs and is enabled again once the service
        // is destroyed.
        assertFalse(shadowOf(keyguard).isEnabled());
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(keyguard).isEnabled());
    }

    /** MotionDetectionService opens the pattern screen once, past the saved sensitivity. */
    @Test
    public void motionModeOpensTheUnlockScreenOncePastTheSensitivity() throws Exception {
        savePassword("pattern");
        // "Medium" is index 1 of the motion rates, which gives a threshold of 1 × 5 = 5.
        prefs().edit().putString(SampleSetPatternActivity.MotionRate, "Medium").commit();
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Activity main = launch().get();
        tap(card(main, 1));
        Intent started = nextStartedService();
        assertTrue(starts(started, MotionDetectionService.class));

        Robolectric.buildService(MotionDetectionService.class, started).create().startCommand(0, 1);
        // The first reading has magnitude 9.8 and only sets the rest value.
        sendReading(accelerometer, 0f, 0f, 9.8f);
        // The magnitude is √(9 + 96.04) ≈ 10.25. It differs from 9.8 by about 0.45, which is not
        // more than 5.
        sendReading(accelerometer, 0f, 3f, 9.8f);
        assertNull(nextStartedActivity());
        // The magnitude is √(81 + 81 + 96.04) ≈ 16.06. It differs from the previous reading,
        // 10.25, by about 5.81, which is more than 5, so the pattern screen opens.
        sendReading(accelerometer, 9f, 9f, 9.8f);
        assertTrue(starts(nextStartedActivity(), SampleConfirmPatternActivity.class));
        // This difference, about 13.9, would pass the threshold, but the listener is already
        // unregistered, so no second screen opens.
        sendReading(accelerometer, 0f, 0f, 30f);
        assertNull(nextStartedActivity());
    }

    /** No service without power; with it, the charger being pulled opens the unlock screen. */
    @Test
    public void chargerModeNeedsPowerThenWatchesTheCharger() throws Exception {
        savePassword("pattern");
        Activity main = launch().get();
        // launch reported a phone on battery (plugged 0), so the tap only shows a toast and the
        // card is not activated.
        tap(card(main, 2));
        assertEquals("Please connect the charger", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedService());
        assertEquals("Charger Detection Mode", text(card(main, 2), R.id.mode));

        // A sticky broadcast updates the battery state that the next tap reads.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        tap(card(main, 2));
        Intent started = nextStartedService();
        assertTrue(starts(started, ChargerDetectionService.class));
        assertEquals("Activated", text(card(main, 2), R.id.mode));

        ServiceController<ChargerDetectionService> service =
                Robolectric.buildService(ChargerDetectionService.class, started).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(0);
        assertTrue(starts(nextStartedActivity(), SampleConfirmPatternActivity.class));
        // After the service is destroyed, a power broadcast opens nothing.
        service.destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        assertNull(nextStartedActivity());
    }

    /** Tapping the activated card again opens the unlock screen of the saved PIN type. */
    @Test
    public void tappingAnActivatedCardOpensTheUnlockScreen() throws Exception {
        savePassword("passcode");
        Activity main = launch().get();
        tap(card(main, 1));
        // The first tap only activates the card and opens no screen.
        assertNull(nextStartedActivity());
        tap(card(main, 1));
        Intent unlock = nextStartedActivity();
        assertTrue(starts(unlock, PassCodeScreen.class));
        assertTrue(unlock.getBooleanExtra("fromdeactivate", false));
    }

    /** Back closes the main screen; FullAdd opens only when the network answers. */
    @Test
    public void backClosesTheMainScreen() throws Exception {
        Activity main = launch().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // awaitStartedActivity polls up to 100 times, 50 ms apart, which is about 5 s, for the
        // activity started by a background thread.
        Intent next = awaitStartedActivity();
        // The outcome depends on the real network, so the check accepts both branches.
        if (CardViewActivity.isInternetAvailable()) {
            assertTrue(starts(next, FullAdd.class));
        } else {
            assertNull(next);
        }
    }

    /** ProximityActivity counts 1 to 5 and shows the proximity reading as an icon. */
    @Test
    public void proximityScreenCountsAndShowsTheReading() {
        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        ActivityController<ProximityActivity> controller = Robolectric.buildActivity(ProximityActivity.class).setup();
        ProximityActivity screen = controller.get();
        TextView number = (TextView) screen.findViewById(R.id.numberView);
        // The number counts 1 to 5, one step per second.
        for (int second = 1; second <= 5; second++) {
            idle(1000);
            assertEquals(String.valueOf(second), number.getText().toString());
        }
        // Three more seconds leave it at 5, because the count stops there.
        idle(3000);
        assertEquals("5", number.getText().toString());
        ImageView icon = (ImageView) screen.findViewById(R.id.imageView1);
        sendReading(proximity, 0f);
        // A near reading (0) shows the charger drawable, and a far reading (5) shows the proximity
        // drawable again.
        assertEquals(R.drawable.charger, shadowOf(icon.getDrawable()).getCreatedFromResId());
        sendReading(proximity, 5f);
        assertEquals(R.drawable.proximity, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
