/*
 * Lists the .jpg files found in a folder named after the app in external storage as a one-column
 * vertical grid, showing a text message instead when there are none. onCreate clears and rescans
 * the folder each time, then hands the path list to the adapter; tapping an item opens
 * Dream_Preview with that file's path. The list, adapter, grid and message view are static so that
 * Dream_Preview can call updateImagePaths after deleting a file and this screen refreshes without
 * a rescan. When online, an adaptive banner is loaded after layout and paused, resumed and
 * destroyed with the activity.
 */
package com.belvedex.photoframes.pongal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Dreamy_Creations extends AppCompatActivity {
    //_____  Main Layout _____
    static RecyclerView creationsRecycler;
    static RecyclerView.Adapter adapter;
    static File selectedFile;
    static String selectedPath;
    static int selectedPosition;
    static ArrayList<String> imagePaths = new ArrayList<String>();
    static TextView noCreationsText;
    DisplayMetrics displayMetrics;
    //_____ GETTING SCREEN SIZE __
    int screenWidth, screenHeight;
    Intent previewIntent;
    String[] fileNames;
    File albumDir;
    AdManager connectionChecker;
    private FrameLayout adFrame;
    private AdView adView;


    /**
     * Removal deletes the first entry equal to the path; adding appends, so adding a path already
     * present lists it twice. If this screen's static views were never set, the call on them
     * throws and is caught, but the list has already been changed.
     */
    public static void updateImagePaths(String imagePath, boolean isDelete) {
        if (isDelete) {
            imagePaths.remove(imagePath);
        } else {
            imagePaths.add(imagePath);
        }
        try {
            adapter.notifyDataSetChanged();
            if (imagePaths.size() >= 1) {
                creationsRecycler.setVisibility(View.VISIBLE);
                noCreationsText.setVisibility(View.GONE);
            } else {
                creationsRecycler.setVisibility(View.GONE);
                noCreationsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same banner setup as the preview screen: a fresh view replaces anything in the frame before
     * sizing and loading.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Dream_ban));

        adFrame.removeAllViews();
        adFrame.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
    }

    /**
     * Frame width in pixels divided by density, truncated, e.g. 1080 / 2.75 gives 392; an
     * unmeasured frame (width 0) falls back to the screen width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adFrame.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creations);
        displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        //_____ MAIN LAYOUT _____
        creationsRecycler = (RecyclerView) findViewById(R.id.My_dream_Album_Recyclerview);
        noCreationsText = (TextView) findViewById(R.id.no_creations_txt);
        // The empty-state text takes a square half the screen width, e.g. 540 px on a 1080 px
        // screen.
        noCreationsText.getLayoutParams().width = screenWidth / 2;
        noCreationsText.getLayoutParams().height = screenWidth / 2;

        //BANNER AD
        connectionChecker = new AdManager(this);
        if (connectionChecker.isOnline()) {
            try {
                adFrame = findViewById(R.id.creation_adframe);
                // Deferred until after layout so the frame has a width for sizing; offline, adView
                // stays null.
                adFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                });
            } catch (Exception e) {
            }
        }

        //_________ Recycler View________
        imagePaths.clear();
        // The static list was cleared just before this, so reopening the screen rescans instead of
        // appending duplicates to paths kept from an earlier visit.
        albumDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getString(R.string.Dream_App_Name));
        // A folder that does not exist, or cannot be read (list gives null), leaves the list
        // empty, which shows the empty-state text.
        if (albumDir.isDirectory()) {
            fileNames = albumDir.list();
            for (int i = 0; fileNames != null && i < fileNames.length; i++) {
                // The match is case-sensitive, so names ending in ".JPG" or other image types are
                // skipped; order follows whatever list returns.
                if (fileNames[i].endsWith(".jpg")) {
                    imagePaths.add(albumDir.toString() + "/" + fileNames[i]);
                }
            }
        }
        if (imagePaths.size() >= 1) {
            creationsRecycler.setVisibility(View.VISIBLE);
            noCreationsText.setVisibility(View.GONE);
        } else {
            creationsRecycler.setVisibility(View.GONE);
            noCreationsText.setVisibility(View.VISIBLE);
        }

        creationsRecycler.setHasFixedSize(true);
        creationsRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // The adapter is given the screen size stored statically by Dream_Starts, not the values
        // measured in this onCreate.
        adapter = new PhotoGridAdapter(Dreamy_Creations.this, imagePaths, Dream_Starts.screenHeight, Dream_Starts.screenWidth);
        creationsRecycler.setAdapter(adapter);

        //______ CLICK_EVENT_LISTNER_____
        RecyclerItemClickListener itemClickListener = new
                RecyclerItemClickListener(this, creationsRecycler, new RecyclerItemClickListener.ItemClickListener() {

                    // The position indexes imagePaths directly, so the list must stay in step with
                    // what the adapter shows.
                    @Override
                    public void onItemClick(View view, int position) {
                        selectedFile = new File(imagePaths.get(position));
                        selectedPath = imagePaths.get(position);
                        previewIntent = new Intent(Dreamy_Creations.this, Dream_Preview.class);
                        selectedPosition = position;
                        // This key must match the one Dream_Preview reads, or the preview cannot
                        // find its image.
                        previewIntent.putExtra("final_image_path", selectedPath);
                        startActivity(previewIntent);
                    }

                    // Long presses are accepted but do nothing.
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
        // Add the new listener
        creationsRecycler.addOnItemTouchListener(itemClickListener);
    }

    @Override
    public void onDestroy() {
        // Releases the banner only if one was created while online.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    //_ Called when leaving the activity
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    //__ Called when returning to the activity
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
