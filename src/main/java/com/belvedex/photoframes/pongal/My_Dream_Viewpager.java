/*
 * Hosts a single-page frame browser in a view pager and, when the device is online, an adaptive
 * banner ad inside a frame. onCreate records the screen size in static fields, schedules the ad
 * load for after layout and attaches an adapter holding one frame fragment. Once created, the ad
 * view is paused, resumed and destroyed along with the activity. Going back opens Dream_Starts in
 * a fresh task.
 */
package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class My_Dream_Viewpager extends AppCompatActivity
{
    ViewPager viewPager;
    FramePagerAdapter pagerAdapter;
    /**
     * Static, so the context and screen size of the last created instance stay readable from other
     * classes without a reference to the activity.
     */
    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    DisplayMetrics metrics;
    static int pageIndex;
    AdManager adHelper;
    private AdView adView;
    private FrameLayout adFrame;
    boolean adsEnabled;

    Intent intent;
    @Override
    public void onBackPressed()
    {   super.onBackPressed();
        intent = new Intent(My_Dream_Viewpager.this, Dream_Starts.class);
        // NEW_TASK together with CLEAR_TASK removes the activities of the existing task before
        // Dream_Starts starts, so pressing back there does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dream_viewpager);
        pageIndex = 0;

        //ADS
        adHelper = new AdManager(this);
        // Ads are set up only when AdManager reports the device online. Any exception while
        // finding the frame or posting is swallowed, and the page then works without ads.
        adsEnabled = adHelper.isOnline();
        appContext = this;
        if(adsEnabled) {
            try {
                adFrame = (FrameLayout) this.findViewById(R.id.viewpager_adframe);
                // Posting defers loadAd until the frame has been laid out, so buildAdSize can read
                // its real width.
                adFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            } catch (Exception e){
            }
        }

        this.metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
        this.screenWidth = this.metrics.widthPixels;
        this.screenHeight = this.metrics.heightPixels;

        this.viewPager = (ViewPager) findViewById(R.id.my_dream_pager);
        this.pagerAdapter = new FramePagerAdapter(getSupportFragmentManager());
        this.pagerAdapter.addFragment(new FrameFragment(), "frames");

        this.viewPager.setAdapter(this.pagerAdapter);
    }

    private void loadAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Dream_ban));
        adFrame.removeAllViews();
        adFrame.addView(adView);
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);
    }

    private AdSize buildAdSize() {
        //determine scale for given device
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adFrame.getWidth();
        // The width is zero before layout, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent units. For example, a 1080 px frame at density
        // 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // ad size with width in dp for the given scale
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onDestroy() {
        // adView is null when ads were disabled or loadAd never ran, hence the same check here and
        // in onPause and onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Holds its fragments in insertion order. The position passed to getItem(int) must be below
     * the count returned by getCount(), or the list lookup throws.
     */
    class FramePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public FramePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        /**
         * The title is ignored, and pages are ordered only by insertion.
         */
        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

}
