package com.teldevan.mobileantitheftalarm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import me.zhanghai.android.patternlock.PatternView;

/** What the tests share: the app's start, taps, the phone's sensors and the activities it starts. */
final class AppTestSupport {

    static final List<PatternView.Cell> PATTERN = Arrays.asList(PatternView.Cell.of(0, 0),
            PatternView.Cell.of(0, 1), PatternView.Cell.of(0, 2), PatternView.Cell.of(1, 1));

    private AppTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(SampleSetPatternActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /** Starts the activity that the launcher intent resolves to and lays out its cards. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // A new start of the app has no tapped title and no service intents from an earlier run.
        ReflectionHelpers.setStaticField(MyRecyclerViewAdapter.class, "previousTitle", "");
        CardViewActivity.proximityService = null;
        CardViewActivity.motionService = null;
        CardViewActivity.chargerService = null;
        // A phone always has the battery's last state; this one runs on battery.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        idle(0);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(millis, 100)));
    }

    static View card(Activity main, int position) {
        return row(main, R.id.my_recycler_view, position);
    }

    /** The row at this position of a list, scrolled into view. */
    static View row(Activity screen, int recyclerId, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(recyclerId);
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view) {
        view.performClick();
        idle(0);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Saves a PIN type and its password, as SampleSetPatternActivity or PassCodeScreen would. */
    static void savePassword(String pinType) {
        prefs().edit().putString(SampleSetPatternActivity.PinType, pinType)
                .putString(SampleSetPatternActivity.PatternSha1,
                        me.zhanghai.android.patternlock.PatternUtils.patternToSha1String(PATTERN))
                .putString(SampleSetPatternActivity.PassCode, "4321").commit();
    }

    /** Gives every tone a length, so that MediaPlayer.create plays it. */
    static void provideTones() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    static void sendReading(Sensor sensor, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent nextStartedService() {
        return shadowOf(app()).getNextStartedService();
    }

    /** Waits for an activity that a background thread of the app starts. */
    static Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = nextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The main screen's intent after an unlock: through FullAdd when the network answers. */
    static Intent awaitMainScreen() throws InterruptedException {
        Intent next = awaitStartedActivity();
        assertNotNull(next);
        if (next.getComponent().getClassName().equals(FullAdd.class.getName())) {
            Robolectric.buildActivity(FullAdd.class, next).setup();
            idle(0);
            next = nextStartedActivity();
        }
        return next;
    }

    static boolean starts(Intent intent, Class<?> component) {
        return intent != null && intent.getComponent().getClassName().equals(component.getName());
    }
}
