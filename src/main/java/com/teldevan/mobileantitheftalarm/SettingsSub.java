/*
 * Lets the user choose between a pattern and a PIN for stopping the alarm, shown as two rows in a
 * list. Tapping a row records the chosen kind in pinType and commits the shared editor. It then
 * opens the pattern-setting or passcode screen and finishes this one. A banner ad is loaded in
 * onCreate and paused, resumed and destroyed with the activity.
 */
package com.teldevan.mobileantitheftalarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SettingsSub extends AppCompatActivity {

    private static String LOG_TAG = "SettingsSub";

    /**
     * Static, so one value is shared by all instances; it is set from the stored PinType in
     * onCreate.
     */
    private static String type = null;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * pinType starts at 0, which matches neither kind, until a row is tapped.
     */
    public int pinType = 0;
    public int pinTypePattern = 1;
    public int pinTypePin = 2;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor = null;

    private AdView mAdView;

    public int getPinType() {
        return pinType;
    }

    public void setPinType(int pinType) {
        this.pinType = pinType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_sub);


        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        sharedpreferences = getSharedPreferences(SampleSetPatternActivity.MyPREFERENCES,
                Context.MODE_PRIVATE);

        // This editor is committed on each row tap.
        editor = sharedpreferences.edit();

        mRecyclerView = (RecyclerView) findViewById(R.id.settings_sub_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new SettingsSubRecyclerViewAdapter(getDataSet());
        mRecyclerView.setAdapter(mAdapter);


        // Null when no kind has been stored.
        type = sharedpreferences.getString(SampleSetPatternActivity.PinType, null);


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
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        if (mAdView != null) {
            mAdView.resume();
        }

        ((SettingsSubRecyclerViewAdapter) mAdapter).setOnItemClickListener(new SettingsSubRecyclerViewAdapter
                .MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {


                // Position 0 is the Pattern row and 1 the PIN row, matching the add order in
                // getDataSet. Any other position does nothing.
                if (position == 0) {
                    setPinType(pinTypePattern);
                    editor.commit();
                    Intent intent = new Intent(SettingsSub.this, SampleSetPatternActivity.class);
                    startActivity(intent);
                    // finish removes this screen, so pressing back on the next screen skips it.
                    finish();
                } else if (position == 1) {

                    setPinType(pinTypePin);
                    editor.commit();
                    Intent intent = new Intent(SettingsSub.this, PassCodeScreen.class);
                    startActivity(intent);
                    finish();
                }

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * add(index, obj) needs the list to already hold index items, so the two adds must run in this
     * order.
     */
    private ArrayList<SettingsSubObject> getDataSet() {
        ArrayList results = new ArrayList<SettingsSubObject>();
        SettingsSubObject obj = new SettingsSubObject("Pattern", "Enter pattern to stop alarm");
        results.add(0, obj);
        obj = new SettingsSubObject("PIN", "Enter PIN to stop the alarm");
        results.add(1, obj);
        return results;
    }

}
