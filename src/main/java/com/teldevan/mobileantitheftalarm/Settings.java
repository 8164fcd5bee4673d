/*
 * Shows the alarm's four settings as rows in a list and lets the user change them. Stored text
 * values come from the shared preference file named by SampleSetPatternActivity.MyPREFERENCES.
 * They are written into each row's description and matched against the option arrays to find which
 * entry a choice dialog preselects. Tapping grace time, alarm tone or sensitivity opens a
 * single-choice dialog that updates the row and commits the choice at once. Tapping the security
 * row first asks for the current pattern or passcode, then opens SettingsSub. A banner ad is
 * loaded in onCreate and paused, resumed and destroyed along with the activity.
 */
package com.teldevan.mobileantitheftalarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Settings extends AppCompatActivity {

    private static String LOG_TAG = "Settings";

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;


    private AdView mAdView;

    /**
     * Rows shown by the adapter; it is built in onCreate before any updateRecyclerView call, which
     * reads from it.
     */
    ArrayList<SettingsObject> dataSet = null;
    /**
     * Each constant is both a row position in dataSet and the selector passed to
     * createAlertDialog. Being final ints set to constants, they can serve as switch case labels,
     * and the add order in getDataSet must follow them.
     */
    public final int GRACE_TIME = 0;
    public final int ALARM_TONE = 1;
    public final int SET_PIN = 2;
    public final int SENSITIVITY_SENSOR = 3;

    /**
     * Option texts are compared with stored values by exact equals, so the surrounding spaces are
     * part of each value. A chosen entry is stored exactly as written here.
     */
    public static CharSequence[] timeSlots = {" 0 Seconds ", " 5 Seconds ", " 10 Seconds ", " 15 Seconds "};
    public static CharSequence[] alarmTones = {"ambulance", "emergency", "fireengine", "nuclear"};
    public static CharSequence[] motionRate = {"High", "Medium", "Low"};

    /**
     * Most recently created choice dialog; its ok button dismisses it.
     */
    AlertDialog levelDialog;

    SharedPreferences sharedpreferences;

    SharedPreferences.Editor editor = null;

    /**
     * Indexes into the option arrays, refreshed by fetchSavedOptions and used to preselect dialog
     * entries.
     */
    private int savedGraceOption = 0;
    private int savedAlarmTone = 0;
    private int savedMotionSensitivity = 0;

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);


        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        sharedpreferences = getSharedPreferences(SampleSetPatternActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        mRecyclerView = (RecyclerView) findViewById(R.id.settings_recycler_view);

        // The editor is taken once and reused for every commit in createAlertDialog.
        editor = sharedpreferences.edit();
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list and adapter must exist before updateSharedPreferences writes descriptions into
        // them.
        dataSet = getDataSet();

        mAdapter = new SettingsRecyclerViewAdapter(dataSet);
        mRecyclerView.setAdapter(mAdapter);

        updateSharedPreferences();

        fetchSavedOptions();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Copies each stored value, or its default when the key is absent, into the matching row's
     * description. For example, an empty preference file makes the sensor row show High.
     */
    public void updateSharedPreferences() {
        updateRecyclerView(GRACE_TIME, sharedpreferences.getString(SampleSetPatternActivity.GraceTime, "0 Seconds"));
        updateRecyclerView(SET_PIN, sharedpreferences.getString(SampleSetPatternActivity.secPattern, "pattern"));
        updateRecyclerView(ALARM_TONE, sharedpreferences.getString(SampleSetPatternActivity.AlarmTone, "ambulance"));
        updateRecyclerView(SENSITIVITY_SENSOR, sharedpreferences.getString(SampleSetPatternActivity.MotionRate, "High"));
    }

    public void fetchSavedOptions() {

        // When the stored text equals no entry, the index keeps its last value, which is 0 at
        // start. Example: a stored Medium gives savedMotionSensitivity 1.
        for (int i = 0; i < timeSlots.length; i++) {
            if (sharedpreferences.getString(SampleSetPatternActivity.GraceTime, "0 Seconds").equals(timeSlots[i])) {
                savedGraceOption = i;
            }
        }
        for (int i = 0; i < alarmTones.length; i++) {
            if (sharedpreferences.getString(SampleSetPatternActivity.AlarmTone, "ambulance").equals(alarmTones[i])) {
                savedAlarmTone = i;
            }
        }
        for (int i = 0; i < motionRate.length; i++) {
            if (sharedpreferences.getString(SampleSetPatternActivity.MotionRate, "High").equals(motionRate[i])) {
                savedMotionSensitivity = i;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }


        // Runs again on each return to this screen so the rows show values changed elsewhere.
        updateSharedPreferences();

        ((SettingsRecyclerViewAdapter) mAdapter).setOnItemClickListener(new SettingsRecyclerViewAdapter
                .MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.i(LOG_TAG, " Clicked on Item " + position);
                switch (position) {
                    case GRACE_TIME:
                        // Re-read just before showing so the preselected entry reflects any choice
                        // made since the last dialog.
                        fetchSavedOptions();
                        createAlertDialog("Grace time before alarm", Settings.timeSlots, GRACE_TIME, savedGraceOption);
                        break;
                    case ALARM_TONE:
                        fetchSavedOptions();
                        createAlertDialog("Change alarm tone", Settings.alarmTones, ALARM_TONE, savedAlarmTone);
                        break;
                    case SET_PIN:

                        // With no PinType stored there is nothing to confirm, so SettingsSub opens
                        // directly. A value other than pattern or passcode does nothing.
                        String type = sharedpreferences.getString(SampleSetPatternActivity.PinType, null);

                        if (type == null) {
                            Intent intent = new Intent(Settings.this, SettingsSub.class);
                            startActivity(intent);
                        } else if (type.equals("pattern")) {
                            Intent intent = new Intent(Settings.this, SampleConfirmPatternActivity.class);
                            intent.putExtra("pattern", 1);
                            // Request code 1 is used for pattern and 2 for passcode;
                            // onActivityResult handles both the same way.
                            startActivityForResult(intent, 1);
                        } else if (type.equals("passcode")) {
                            Intent intent = new Intent(Settings.this, PassCodeScreen.class);
                            intent.putExtra("pattern", 2);
                            intent.putExtra("fromdeactivate", true);
                            startActivityForResult(intent, 2);
                        }


                        break;
                    case SENSITIVITY_SENSOR:
                        fetchSavedOptions();
                        createAlertDialog("Change motion sensitivity", Settings.motionRate, SENSITIVITY_SENSOR, savedMotionSensitivity);
                        break;

                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmation left with back returns RESULT_CANCELED
        if (resultCode == RESULT_CANCELED)
            return;
        // Any result other than cancel opens SettingsSub, whatever the request code.
        Intent intent = new Intent(Settings.this, SettingsSub.class);
        startActivity(intent);
    }

    /**
     * add(index, obj) needs the list to already hold index items, so the adds must follow the
     * constant order 0 to 3. Otherwise an IndexOutOfBoundsException is thrown.
     */
    private ArrayList<SettingsObject> getDataSet() {
        ArrayList results = new ArrayList<SettingsObject>();
        SettingsObject obj = new SettingsObject("Grace time", "Grace time before alarm", "10 Seconds");
        results.add(GRACE_TIME, obj);
        obj = new SettingsObject("Alarm tone", "Change alarm tone", "Nuclear siren");
        results.add(ALARM_TONE, obj);
        obj = new SettingsObject("Security", "Change PIN / Pattern Password", "Password");
        results.add(SET_PIN, obj);
        obj = new SettingsObject("Sensor", "Change motion sensitivity", "High");
        results.add(SENSITIVITY_SENSOR, obj);

        return results;
    }

    /**
     * Sets the row's description and asks the adapter to redraw it; index must be one of the row
     * constants.
     */
    public void updateRecyclerView(int index, String opt) {
        System.out.println("rpoolax:" + opt);
        dataSet.get(index).setDesc(opt);
        mAdapter.notifyDataSetChanged();

        mAdapter.notifyItemChanged(index, null);
        mAdapter.notifyItemRangeChanged(index, dataSet.size());
    }

    /**
     * Builds and shows a single-choice dialog, where savedOption is the preselected index and pos
     * says which row and preference key receive the choice. A tap applies and commits the choice
     * at once, so ok only closes the dialog.
     */
    public void createAlertDialog(String Title, final CharSequence[] items, final int pos, int savedOption) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(Title);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                levelDialog.dismiss();
            }
        });

        builder.setSingleChoiceItems(items, savedOption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Every option array has at most four entries, so each tapped index reaches
                // updateRecyclerView. Example: tapping index 2 in the grace dialog shows " 10
                // Seconds " in row 0.
                switch (item) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        updateRecyclerView(pos, items[item].toString());
                        break;
                }
                System.out.println("rpoolax Settings: ");
                // Persist the selection for the setting being edited
                switch (pos) {

                    case GRACE_TIME:
                        editor.putString(SampleSetPatternActivity.GraceTime, items[item].toString());
                        break;
                    case ALARM_TONE:
                        editor.putString(SampleSetPatternActivity.AlarmTone, items[item].toString());
                        break;

                    case SENSITIVITY_SENSOR:
                        editor.putString(SampleSetPatternActivity.MotionRate, items[item].toString());

                        break;
                }
                // commit writes to storage before returning, so fetchSavedOptions sees the choice
                // on the next tap.
                editor.commit();
            }
        });

        // Kept in levelDialog so the ok listener can dismiss it.
        levelDialog = builder.create();
        levelDialog.show();
    }

}
