/*
 * Shows the three protection modes (proximity, motion, charger) as cards and starts the matching
 * background service when a card's click reaches startWantedService. Motion and charger services
 * start at once. Proximity instead goes through a countdown dialog driven by the static handler
 * and runnable, which the adapter posts, and its service starts when the count reaches zero.
 * Several fields are static so MyRecyclerViewAdapter can reach the dialog, handler and runnable,
 * and so the service intents stay available for onDestroy to stop. onResume rebuilds the adapter
 * when the intent carries a "key" extra and re-attaches the click listener, and a back press opens
 * FullAdd when a name lookup succeeds.
 */
package com.teldevan.mobileantitheftalarm;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.InetAddress;
import java.util.ArrayList;

public class CardViewActivity extends AppCompatActivity {

    @Override
    public void onPause()
    {
        // Ad loading and refresh are paused while the activity is not in the foreground; onResume
        // resumes them.
        super.onPause();
        System.out.println("rpoolxc onpause of cardviewactivity");
        if (mAdView != null) {
            mAdView.pause();
        }
    }
    public static Vibrator v;
    /**
     * Static so the adapter's view holders can post the countdown through CardViewActivity.handler
     * and CardViewActivity.runnable; each onCreate replaces both.
     */
    static Handler handler = null;
    static Runnable runnable = null;
    private static String LOG_TAG = "CardViewActivity";


    /**
     * Seconds left in the proximity countdown: the runnable shows the value and then decrements
     * it, and openDialog resets it to 5 for the next run.
     */
    public int counter =5;
    /**
     * The non-cancelable countdown dialog, built in onCreate and shown by the adapter when the
     * proximity card is activated.
     */
    public  static AlertDialog alertDialog = null;
    /**
     * Intents of started services, kept static so onDestroy can stop whichever were started; each
     * stays null until its mode first starts.
     */
    static Intent proximityService =null;
    static Intent motionService =null;
    static Intent chargerService = null;
    static DialogFragment testDialog = null;

    public ImageView feedback=null;
    public ImageView search=null;
    public ImageView share=null;
    public boolean isPatternSet = false;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_card_view);
        System.out.println("rpoolaxc onCreate cardViewActivity");

        feedback = (ImageView)findViewById(R.id.feedback);
        search = (ImageView)findViewById(R.id.search);
        share = (ImageView)findViewById(R.id.share);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recipientEmail = "feedback@studio.example";
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + recipientEmail));
                startActivity(intent);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.teldevan.mobileantitheftalarm";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi, I'm using (MobileAntiTheftAlarm), let's try the CoolApp");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share By"));
            }
        });


        // The text view must exist before the builder's setView call so the dialog displays the
        // countdown text that the runnable writes into it.
        txtView = new TextView(this);
        mAdView = (AdView) findViewById(R.id.adView);
        // Created on the main thread, so runnables posted to it run there and may update the
        // dialog's text view.
        handler = new Handler();
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        System.out.println("rpoolax onCreate");
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Please keep the device in the pocket ");

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(txtView);
        txtView.setGravity(Gravity.CENTER);

        alertDialog = alertDialogBuilder.create();
        // The data set is ordered Proximity, Motion, Charger, so adapter positions 0, 1 and 2 line
        // up with the mode constants used by startWantedService.
        mAdapter = new MyRecyclerViewAdapter(this,getDataSet());
        mRecyclerView.setAdapter(mAdapter);

        // Counts down once per second while the dialog is shown, then starts the proximity service
        runnable = new Runnable() {
            @Override
            public void run() {
                System.out.println("rpoolak run method"+ counter);

                // Runs with 5, 4, 3, 2 and 1 come first, so this branch is the sixth run, about
                // six seconds after the adapter's first post; it closes the dialog, clears pending
                // posts and starts the proximity service.
                if (counter == 0) {
                    System.out.println("rpoolak canceling dialog");
                    alertDialog.dismiss();
                    handler.removeCallbacksAndMessages(null);
                    txtView.setText("");
                    openDialog();

                }
                else {
                    System.out.println("rpoolak again runnable scheduling"+ counter);

                    txtView.setText(counter+ " Seconds");
                    txtView.invalidate();
                    // Reposting before the decrement makes successive runs show 5, 4, 3, 2 and 1
                    // Seconds.
                    handler.postDelayed(runnable, 1000);
                    counter--;
                }
            }

        };


    }

    AlertDialog.Builder alertDialogBuilder = null;
    TextView  txtView = null;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The intents are static, so any service started by an earlier instance of this activity
        // is also stopped here.
        if(proximityService!=null)
            stopService(proximityService);
        if(motionService!=null)
            stopService(motionService);
        if(chargerService!=null)
            stopService(chargerService);


    }

    public static boolean isConnected(Context context){
        // A null receiver makes this return the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything; EXTRA_PLUGGED falls back to -1 when absent.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Only AC and USB count as connected, so wireless charging or the -1 fallback give false.
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /**
     * These values match adapter positions; being final with constant initializers lets them serve
     * as case labels below.
     */
    public final int PROXIMITY_MODE = 0;
    public final int MOTION_DETECTION_MODE = 1;
    public final int CHARGER_DETECTION_MODE = 2;

    public void startWantedService(int modeIndex)
    {
        switch(modeIndex)
        {
            // Nothing starts here; the proximity service starts from openDialog once the countdown
            // that the adapter began reaches zero.
            case PROXIMITY_MODE:
                System.out.println("rpoolak dialog showing");
                break;
            case MOTION_DETECTION_MODE:
                motionService = new Intent(this,MotionDetectionService.class);
                startService(motionService);
                break;
            case CHARGER_DETECTION_MODE:
                chargerService = new Intent(this,ChargerDetectionService.class);
                startService(chargerService);
                break;
            default:
                break;

        }

    }

    /**
     * Resets counter for the next countdown and starts the proximity service, keeping its intent
     * so onDestroy can stop it.
     */
    public void openDialog() {


        counter = 5;


        proximityService = new Intent(this,ProxmityService.class);
        startService(proximityService);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("rpoolaxc on newintent of cardview activity");
        // Storing the new intent lets the onResume that follows read its extras through getIntent.
        setIntent(intent);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        System.out.println("rpoolaxc onResume of CardViewActivity");
        if (mAdView != null) {
            mAdView.resume();
        }
        Bundle extras = getIntent().getExtras();
        System.out.println("rpoolaxc value of extras:" +extras);

        // A non-null "key" string extra rebuilds the adapter from getDataSet, so every card shows
        // its original mode text again.
        if(extras!=null) {
            if (extras.getString("key") != null) {
             mAdapter = new MyRecyclerViewAdapter(this,getDataSet());
                mRecyclerView.setAdapter(mAdapter);
            }
        }

        System.out.println("rpoolax endd");
        ((MyRecyclerViewAdapter) mAdapter).setOnItemClickListener(new MyRecyclerViewAdapter
                .MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                startWantedService(position);
                Log.i(LOG_TAG, " Clicked on Item " + position);
            }
        });


    }

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Each add at index 0 pushes earlier items down: Charger, then Motion ahead of it, then
     * Proximity first, giving [Proximity, Motion, Charger].
     */
    private ArrayList<DataObject> getDataSet() {
        ArrayList<DataObject> results = new ArrayList<DataObject>();
        DataObject obj ;
        obj = new DataObject("Charger", "Charger Detection Mode", "Detects when charger is disconnected", R.drawable.charger);
        results.add(0,obj );
        obj = new DataObject("Motion", "Motion Detection Mode", "Detects when device is moved", R.drawable.motion);
        results.add(0, obj);
        obj = new DataObject("Proximity", "Proximity Detection Mode", "Detects when removed from pocket", R.drawable.proximity);
        results.add(0, obj);
        return results;
    }
    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
            // The lookup runs on its own thread because Android refuses network access on the main
            // thread; success opens FullAdd with a "key" extra and finishes this activity.
            new Thread(new Runnable() {
                public void run() {
                    System.out.println("rpoolak internet avl:" +isInternetAvailable());
                    if(isInternetAvailable()) {
                        System.out.println("rpoolaxc coming from back of cardview");
                          Intent intent = new Intent(CardViewActivity.this, FullAdd.class);
                        intent.putExtra("key", "values");
                        startActivity(intent);
                        finish();
                    }
                }
            }).start();
    }

    public static boolean isInternetAvailable()
    {
        try
        {
            // An InetAddress is not equal to a String, so this returns true whenever google.com
            // resolves; any exception, such as an unknown host, gives false.
            if  (!InetAddress.getByName("google.com").equals(""))
                return true;
            else
                return false;
        } catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    // Swallows volume key presses so they don't reach the system
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume up and down are consumed on their first ACTION_DOWN and on a tracked, uncanceled
        // ACTION_UP; repeated downs, canceled ups and every other key go to super.
        return ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                ? (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) ||
                (event.getAction() == KeyEvent.ACTION_UP && event.isTracking() && !event.isCanceled())
                : (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                && ((event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) ||
                (event.getAction() == KeyEvent.ACTION_UP && event.isTracking() && !event.isCanceled()))))
                ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("menuitem is:" +item.getItemId());
        if (item.getItemId() == R.id.action_settings) {
            System.out.println("rpoola hi bud");

            System.out.println("rpoolad onoption item selected");
            Intent intent;
                intent = new Intent(this, com.teldevan.mobileantitheftalarm.Settings.class);

            // Dropping the "key" extra before opening Settings keeps the next onResume from
            // rebuilding the adapter and resetting the cards.
            if((getIntent().getExtras())!=null) {
                System.out.println("rpoolad remove key");
                getIntent().removeExtra("key");
            }
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
