/*
 * Lists promoted apps from AppData.freeApps in a single-column grid. Each row shows an icon, a
 * name and a button that opens the app's path as a view intent. Because the list may still be
 * loading, onCreate schedules a poller on the main-thread handler that checks once a second, and
 * when data is present and the device is online it attaches the adapter and stops. The toolbar's
 * navigation button finishes the activity, and onDestroy cancels any pending poll.
 */
package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

/**
 * Shows a list of promoted apps from AppData.freeApps, polling until that list has been filled.
 */
public class dream_free_apps extends AppCompatActivity{
    /**
     * Screen width in pixels, which the row holders use to size each row, icon and button.
     */
    int screenWidth;
    DisplayMetrics metrics;
    Context context;
    int screenHeight;
    RecyclerView recyclerView;
    Toolbar toolbar;
    SpannableStringBuilder title;
    AdManager adHelper;
    boolean adsEnabled;
    FreeAppsAdapter adapter;
    /**
     * Counts empty checks since the last reset.
     */
    int retryCount = 0;
    /**
     * Created on the main thread in a field initializer, so every posted poll runs on the main
     * thread and may touch views.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_promo);
        this.adHelper = new AdManager(this);
        // Online status is read once here. The poller uses this saved value and does not check
        // again.
        this.adsEnabled = this.adHelper.isOnline();
        context = this;
        toolbar = findViewById(R.id.free_promo_toolbar);
        setSupportActionBar(toolbar);
        title = new SpannableStringBuilder(getResources().getString(R.string.My_Free_Text));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Up navigation only finishes this activity rather than navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()      {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        recyclerView = findViewById(R.id.free_promo_recycler);
        recyclerView.setHasFixedSize(true);
        // A single span in a vertical staggered grid lays the rows out as a plain list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        if (this.adsEnabled) {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        // Polling starts one second after creation, since AppData.freeApps may still be loading.
        handler.postDelayed(dataPoller, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels any queued poll so it cannot run and touch views after the activity is gone.
        handler.removeCallbacks(dataPoller);
        super.onDestroy();
    }

    private final Runnable dataPoller = new Runnable()
    {
        @Override
        public void run()
        {
            if ((AppData.freeApps != null) && (AppData.freeApps.size() > 0))
            {
                // When data is present but AdManager reported offline, neither branch reposts, so
                // polling ends without an adapter being attached.
                if(adsEnabled)
                {
                    adapter = new FreeAppsAdapter();
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The poll is not reposted after this, so the adapter is attached only once.
                    handler.removeCallbacks(dataPoller);
                }
            }
            else
            {
                retryCount += 1;
                // After 25 empty checks, about 25 seconds, the list is hidden and the count starts
                // again from zero. The postDelayed below still queues the next check.
                if(retryCount == 25)
                {
                    retryCount = 0;
                    recyclerView.setVisibility(View.GONE);
                    handler.removeCallbacks(dataPoller);
                }
                handler.postDelayed(dataPoller, 1000);
            }
        }
    };

    private class FreeAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Holds no data of its own. Every count and bind reads the static AppData.freeApps
         * directly, so the rows follow whatever that list holds at count and bind time.
         */
        private FreeAppsAdapter()
        {super();}

        @Override
        public int getItemCount()
        {
            // This is only safe once the poller has found AppData.freeApps non-null, which is the
            // point at which the adapter gets attached.
            return AppData.freeApps.size();
        }

        /**
         * Both holder types inflate the same layout and size it the same way. For example,
         * positions 0, 2 and 4 map to type 0, and positions 1, 3 and 5 map to type 2.
         */
        @Override
        public int getItemViewType(int position) {
            return (position % 2) * 2;// odd positions use view type 2
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {   RecyclerView.ViewHolder holder = null;
            View view;
            switch (viewType)
            {
                case 0:
                    view = View.inflate(getApplicationContext(), R.layout.free_item, null);
                    holder = new FreeAppHolder(view);
                    break;
                case 2:
                    view = View.inflate(getApplicationContext(), R.layout.free_item, null);
                    holder = new FreeAppSecondaryHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            FreeAppHolder fpHolder;
            FreeAppSecondaryHolder fpsHolder;
            // Switches on the position's view type rather than the holder's class. The two match
            // because RecyclerView creates holders from the same getItemViewType.
            switch (getItemViewType(position))
            {   case 0:
                fpHolder = (FreeAppHolder) holder;
                // Glide shows the loading drawable while fetching and again if the thumbnail
                // fails.
                Glide.with(getApplicationContext()).load(AppData.freeApps.get(position).getThumbnail()).placeholder(R.drawable.loading).error(R.drawable.loading).into(fpHolder.iconImage);
                fpHolder.nameText.setText(AppData.freeApps.get(position).getName());
                fpHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the list when the button is pressed, using the position captured
                        // at bind time, and opens the path with ACTION_VIEW.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.freeApps.get(position).getPath())));
                    }
                });
                break;
                case 2:
                    fpsHolder = (FreeAppSecondaryHolder)holder;
                    Glide.with(getApplicationContext()).load(AppData.freeApps.get(position).getThumbnail()).placeholder(R.drawable.loading).error(R.drawable.loading).into(fpsHolder.iconImage);
                    fpsHolder.nameText.setText(AppData.freeApps.get(position).getName());
                    fpsHolder.installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.freeApps.get(position).getPath())));
                        }
                    });
                    break;
            }
        }

        class FreeAppHolder extends RecyclerView.ViewHolder {
            RelativeLayout parentLayout;
            TextView nameText;

            ImageView iconImage;
            Button installButton;

            public FreeAppHolder(View view) {
                super(view);
                this.parentLayout = view.findViewById(R.id.free_item_parent);
                // The row is the full screen width and width/3.5 tall, and the icon and button are
                // squares of width/5. On a 1080 px screen that gives a 308 px tall row with a 216
                // px icon and button.
                this.parentLayout.getLayoutParams().width = screenWidth;
                ViewGroup.LayoutParams params = this.parentLayout.getLayoutParams();
                params.height = (int) (screenWidth / 3.5);
                this.nameText = view.findViewById(R.id.free_item_name);
                this.iconImage = view.findViewById(R.id.free_item_img);
                this.iconImage.getLayoutParams().height = (screenWidth / 5);
                this.iconImage.getLayoutParams().width = (screenWidth / 5);
                this.installButton = view.findViewById(R.id.free_item_install);
                this.installButton.getLayoutParams().width = (screenWidth / 5);
                this.installButton.getLayoutParams().height = (screenWidth / 5);
            }
        }
        class FreeAppSecondaryHolder extends RecyclerView.ViewHolder {
            RelativeLayout parentLayout;
            TextView nameText;
            ImageView iconImage;
            Button installButton;

            public FreeAppSecondaryHolder(View view) {
                super(view);
                this.parentLayout = view.findViewById(R.id.free_item_parent);
                // Same sizing as FreeAppHolder, since the two types differ only in holder class.
                this.parentLayout.getLayoutParams().width = screenWidth;
                ViewGroup.LayoutParams params = this.parentLayout.getLayoutParams();
                params.height = (int) (screenWidth / 3.5);
                this.nameText = view.findViewById(R.id.free_item_name);
                this.iconImage = view.findViewById(R.id.free_item_img);
                this.iconImage.getLayoutParams().height = (screenWidth / 5);
                this.iconImage.getLayoutParams().width = (screenWidth / 5);
                this.installButton = view.findViewById(R.id.free_item_install);
                this.installButton.getLayoutParams().width = (screenWidth / 5);
                this.installButton.getLayoutParams().height = (screenWidth / 5);
            }
        }
    }

}
