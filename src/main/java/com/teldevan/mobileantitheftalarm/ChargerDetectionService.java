/*
 * Runs as a started service that opens the unlock screen whenever power is plugged in or pulled
 * out. onCreate loads the shared preferences, builds the receiver and registers it for both power
 * actions, and onDestroy unregisters it.
 */
package com.teldevan.mobileantitheftalarm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

public class ChargerDetectionService extends Service {

    SharedPreferences sharedpreferences;

    public ChargerDetectionService() {
    }
    // Listens for the charger being connected or disconnected
    BroadcastReceiver charger = null;
    public void registerBatteryStatus() {
        IntentFilter powerFilter = new IntentFilter();

        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);


        // onCreate assigns charger before calling this method, so the receiver exists when it is
        // registered.
        registerReceiver(charger, powerFilter);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so clients start and stop this service with intents, as CardViewActivity
        // does.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("rpoolax ondestroy of chargerservice");
        if(charger!=null)
            unregisterReceiver(charger);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("rpoolax on chargerservice started");
        sharedpreferences = getSharedPreferences(SampleSetPatternActivity.MyPREFERENCES, Context.MODE_PRIVATE);

        charger = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                    System.out.println("rpoola broadcast");

                    Intent patternIntent;

                    // The PIN type defaults to "pattern" when unset, so only a stored "passcode"
                    // picks the passcode screen, which also gets the fromdeactivate extra.
                    if(sharedpreferences.getString(SampleSetPatternActivity.PinType,"pattern").equals("passcode")) {
                        patternIntent = new Intent(ChargerDetectionService.this, PassCodeScreen.class);
                        patternIntent.putExtra("fromdeactivate",true);
                    }
                    else
                        patternIntent = new Intent(ChargerDetectionService.this,SampleConfirmPatternActivity.class);
                    // NEW_TASK is required when an activity is started from a service context.
                    patternIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(patternIntent);

            }
        };
        registerBatteryStatus();

    }
}
