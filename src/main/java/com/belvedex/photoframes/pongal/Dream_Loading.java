package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen that waits for an interstitial to load and show, then moves on to Dream_Starts;
 * when offline it moves on after a one-second delay.
 */
public class Dream_Loading extends AppCompatActivity {
    static Context context;
    ImageView logo;
    DisplayMetrics displayMetrics;
    AdManager adManager;
    Intent displayIntent;
    AdRequest adRequest;
    public static boolean isActive = false;
    public static boolean interstitialShown = false;
    public static InterstitialAd interstitialAd;
    //_____ AD POLLING TIMER _____
    Timer timer;
    TimerTask timerTask;
    //_ handler used to run the TimerTask's work, and the offline delay, on the main thread _
    final Handler handler = new Handler();
    private int mScreenWidth;
    private int mScreenHeight;

    private int counter = 0;

    /**
     * Back is ignored, so the splash can only be left through the timer, the ad or the offline
     * delay.
     */
    @Override
    public void onBackPressed() {
    }

    boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        isActive = true;
        try {
            setContentView(R.layout.my_dream_loading);
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;
            adManager = new AdManager(this);
            isOnline = adManager.isOnline();
            logo = (ImageView) findViewById(R.id.loading_app_icon);
            //________________INTERSTITIAL AD______________
            if (isOnline) {
                interstitialAd = new InterstitialAd(this);
                // Set the ad unit ID for the interstitial ad
                interstitialAd.setAdUnitId(getResources().getString(
                        R.string.Dream_Entry));

                try {
                    // __ set a request for an ad and load the interstitial ad ___
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //_ initializing timer _
                timer = new Timer();

                //_ initializing a TimerTask that checks every 500 ms whether the ad is loaded _
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Counts ticks on the Timer thread; at one tick per 500 ms the ad gets
                        // roughly 6.5 seconds to load before the screen gives up at tick 13.
                        counter++;

                        handler.post(new Runnable() {
                            public void run() {
                                // When the interstitial ad is already loaded, display it immediately
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    //_____ NOW DUE TO THE SHOW AD WE CANCEL THE TIMER ____
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                        timerTask.cancel();
                                    }
                                } else {

                                    //_ give up waiting for the ad after more than 12 ticks _
                                    if (counter > 12) {
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                            timerTask.cancel();
                                        }
                                        displayIntent = new Intent(Dream_Loading.this,
                                                Dream_Starts.class);
                                        startActivity(displayIntent);
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                };
                // First tick fires at once with no delay, then every 500 ms until cancelled.
                timer.schedule(timerTask, 0, 500);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }


                    @Override
                    public void onAdClosed() {
                        interstitialAd = null;
                        displayIntent = new Intent(Dream_Loading.this,
                                Dream_Starts.class);
                        startActivity(displayIntent);
                        finish();
                    }
                });
            } else {
                //_ if there is No connection continue to the start screen after a short delay
                Runnable r = new Runnable() {
                    public void run() {
                        displayIntent = new Intent(Dream_Loading.this, Dream_Starts.class);
                        startActivity(displayIntent);
                        finish();
                    }
                };
                // One second fixed delay before the start screen when there is no connection.
                handler.postDelayed(r, 1000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * A splash that is destroyed, for example turned, stops its polling and its delayed start, so
     * only the splash in front moves on.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
