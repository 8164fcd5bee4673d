/*
 * Shows one full-screen ad and then always leads back to CardViewActivity. The activity has no
 * layout of its own, so it waits blank while the ad loads. Loading starts in onCreate, and the ad
 * is shown only from the load callback. Both closing the ad and a failed load end in
 * openMainScreen, which forwards the "key" extra this activity was started with and then finishes
 * this activity.
 */
package com.teldevan.mobileantitheftalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows a full-screen ad, then returns to the main screen with the "key" extra it was given, so
 * that CardViewActivity.onResume rebuilds the cards.
 */
public class FullAdd extends Activity {

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id is read from a string resource, so this activity code holds no id of its
        // own.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ad));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing waits for this callback because nothing is loaded before it.
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                openMainScreen();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load goes the same way as a closed ad, so the user is not left on this
                // blank screen.
                openMainScreen();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void openMainScreen() {
        Intent intent = new Intent(this, CardViewActivity.class);
        // The extra is copied as it was given; with no "key" extra this puts null.
        intent.putExtra("key", getIntent().getStringExtra("key"));
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back on the main screen does not
        // return to it.
        finish();
    }
}
