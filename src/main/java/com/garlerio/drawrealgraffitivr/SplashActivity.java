/*
 * Shows a full-screen splash that loads an interstitial ad and then opens MainActivity. The ad's
 * load callback and a five-second delayed runnable race each other, and the shared Started flag
 * lets only the first one act; if the ad wins, MainActivity opens when the ad is closed.
 */
package com.garlerio.drawrealgraffitivr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity  extends AppCompatActivity {

     InterstitialAd mInterstitialAd;
     boolean Started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.ID_DEVICE)).build();

        mInterstitialAd =new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // If the timer has already opened MainActivity, a late-loading ad is not shown.
                if (!Started) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }

            // Navigation waits for the user to dismiss the ad, because the timer is already
            // blocked by Started.
            public void onAdClosed() {
                Intent MainActivity = new Intent(SplashActivity.this, com.garlerio.drawrealgraffitivr.MainActivity.class);
                SplashActivity.this.startActivity(MainActivity);
                SplashActivity.this.finish();
            }

        });

        Handler DelayedStart = new Handler();
        Runnable r =new Runnable(){

            public void run() {
                if (!Started) {
                    Started = true;
                    Intent MainActivity = new Intent(SplashActivity.this, com.garlerio.drawrealgraffitivr.MainActivity.class);
                    SplashActivity.this.startActivity(MainActivity);
                    SplashActivity.this.finish();
                }
            }

        };
        // After 5000 ms this opens MainActivity if no ad has been shown, covering a failed or slow
        // load.
        DelayedStart.postDelayed(r, 5000);

    }


}
