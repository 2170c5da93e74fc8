/*
 * Shows one saved image, decoded at reduced size from the path passed in the "final_image_path"
 * extra, with share, home and delete buttons whose squares are sized from the screen width.
 * Network state is read once in onCreate: when online, a banner ad is loaded into its frame after
 * layout, and sharing is allowed; when offline, sharing shows a notice dialog instead. Deleting
 * removes the file from storage, asks the media scanner to rescan it, drops the path from the
 * shared list in Dreamy_Creations so its grid refreshes, and closes this screen. The banner, when
 * created, follows the activity's pause, resume and destroy.
 */
package com.belvedex.photoframes.pongal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Dream_Preview extends AppCompatActivity {
    Button okButton, yesButton, noButton;
    TextView alertText, noInternetText;
    ImageView shareImage, deleteImage, homeImage, previewImage;
    RelativeLayout shareLayout, homeLayout, deleteLayout;
    //_____
    Context context;
    BitmapFactory.Options options;
    Bitmap bitmap;
    //_____
    DisplayMetrics displayMetrics;
    //_____ SHARE _____
    Intent shareIntent;
    Uri shareUri;
    boolean isOnline;
    AdManager connectionChecker;
    String shareUrl;
    int screenWidth, screenHeight;
    Dialog deleteDialog, noInternetDialog;
    String imagePath;
    File imageFile;
    private FrameLayout adFrame;
    private AdView adView;

    /**
     * Builds a fresh AdView and clears the frame first, so the frame only ever holds this one
     * banner; the view is added before sizing because getAdSize reads the frame's own width.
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
     * Converts the frame width from pixels to density-independent units for the adaptive banner,
     * e.g. a 1080 px frame at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392. A frame
     * that has not been measured yet reports 0, so the full screen width is used instead.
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dream_preview);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        shareLayout = (RelativeLayout) findViewById(R.id.share_rel);
        // Each button area is a square a quarter of the screen width, e.g. 1080 / 4 = 270 px on a
        // 1080 px wide screen.
        shareLayout.getLayoutParams().width = screenWidth / 4;
        shareLayout.getLayoutParams().height = screenWidth / 4;

        homeLayout = (RelativeLayout) findViewById(R.id.home_rel);
        homeLayout.getLayoutParams().width = screenWidth / 4;
        homeLayout.getLayoutParams().height = screenWidth / 4;

        deleteLayout = (RelativeLayout) findViewById(R.id.delete_rel);
        deleteLayout.getLayoutParams().width = screenWidth / 4;
        deleteLayout.getLayoutParams().height = screenWidth / 4;

        //_ IMAGE _
        shareImage = (ImageView) findViewById(R.id.my_dream_preview_share_img);
        homeImage = (ImageView) findViewById(R.id.my_dream_preview_home_img);
        // Icons are a tenth of the screen width, e.g. 108 px on a 1080 px screen, so they sit
        // inside their 270 px areas.
        homeImage.getLayoutParams().width = screenWidth / 10;
        homeImage.getLayoutParams().height = screenWidth / 10;
        shareImage.getLayoutParams().width = screenWidth / 10;
        shareImage.getLayoutParams().height = screenWidth / 10;
        deleteImage = (ImageView) findViewById(R.id.my_dream_preview_delete_img);
        deleteImage.getLayoutParams().width = screenWidth / 10;
        deleteImage.getLayoutParams().height = screenWidth / 10;

        //______ INTERNET _____
        connectionChecker = new AdManager(this);
        // This single check decides both the banner and, later, every share tap; the connection is
        // not checked again when the button is pressed.
        isOnline = connectionChecker.isOnline();
        //_____ BANNER AD_____
        if (isOnline) {
            try {
                adFrame = findViewById(R.id.preview_adframe);
                // Posting defers loading until the frame has been laid out, so getAdSize usually
                // sees a real width; offline, adView stays null, which the lifecycle methods below
                // rely on.
                adFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                });
            } catch (Exception e) {
            }
        }

        //_____ DELETE _____
        deleteImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new dialog is built on each tap; because it is made non-cancelable below, only
                // the No or Yes button closes it.
                deleteDialog = new Dialog(Dream_Preview.this);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.my_dream_alert);
                deleteDialog.getWindow().setLayout(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                deleteDialog.show();
                deleteDialog.setCancelable(false);
                alertText = (TextView) deleteDialog
                        .findViewById(R.id.my_dream_alert_txt);
                alertText.setText("want to delete selected item?");

                noButton = (Button) deleteDialog
                        .findViewById(R.id.my_dream_alert_btn_cancel);
                noButton.setText("No");
                yesButton = (Button) deleteDialog
                        .findViewById(R.id.my_dream_alert_btn_exit);
                yesButton.setText("Yes");
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // imagePath is set near the end of onCreate, before any tap can happen;
                        // the result of delete is ignored, so the steps below run whether or not
                        // the file was removed.
                        imageFile = new File(imagePath);
                        imageFile.delete();
                        // The scan broadcast lets the media store notice the file's removal, so
                        // galleries stop listing it.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(imageFile)));
                        // Removes the path from the list shared with the creations screen and
                        // refreshes its grid; that method catches the failure when its views were
                        // never created.
                        Dreamy_Creations.updateImagePaths(imagePath, true);
                        finish();
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                    }
                });

            }
        });
        //_____ HOME _____
        homeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes this preview and opens the start screen.
                finish();
                startActivity(new Intent(Dream_Preview.this, Dream_Starts.class));
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //_ when check internet is there ___
                if (isOnline) {
                    shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    shareIntent = new Intent(
                            Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // Shares the file through a content URI from FileProvider; the authority
                    // string must match the provider declared for this package, or getUriForFile
                    // throws.
                    shareUri = FileProvider.getUriForFile(Dream_Preview.this, "com.belvedex.photoframes.pongal.provider", new File(imagePath));
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            shareUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "Share this URL : " + shareUrl);
                    if (shareIntent != null) {
                        startActivity(Intent.createChooser(
                                shareIntent, "Share Saved Image using "));
                    }
                    //___ when there is no internet connection ____
                } else {
                    // custom dialog
                    noInternetDialog = new Dialog(Dream_Preview.this);
                    noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    noInternetDialog.setContentView(R.layout.dream_no_inter_alert);
                    // The notice is sized to the screen width divided by 1.2, e.g. 1080 / 1.2 =
                    // 900 px.
                    noInternetDialog.getWindow().setLayout((int) (screenWidth / 1.2),
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    noInternetDialog.show();
                    noInternetDialog.setCancelable(false);
                    noInternetText = (TextView) noInternetDialog
                            .findViewById(R.id.dream_no_inter_txt);
                    noInternetText.setText("Make sure INTERNET is ON!");
                    okButton = (Button) noInternetDialog
                            .findViewById(R.id.dream_no_inter_ok);
                    okButton.setText("OK");
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetDialog.dismiss();
                        }
                    });
                }
            }
        });

        //_ for preview image ___
        previewImage = (ImageView) findViewById(R.id.my_dream_preview_img);
        context = this;
        //______ setting the options for bitmap ______
        options = new BitmapFactory.Options();
        // Asks the decoder for a subsampled, smaller bitmap so a full-size saved photo does not
        // need to be held in memory for a preview.
        options.inSampleSize = 3;
        // Requires the launching intent to carry extras with this key; Dreamy_Creations puts it
        // before starting this screen.
        imagePath = getIntent().getExtras().getString("final_image_path");
        // decodeFile gives null for a missing or unreadable file, which leaves the preview empty
        // rather than failing.
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        }

        // The preview box is a fraction of the screen height wide margin aside, e.g. on 1080 x
        // 2160 the height is 2160 / 2.9 = 744 px and the width 1080 - 2160 / 20 = 972 px.
        previewImage.getLayoutParams().height = (int) (screenHeight / 2.9);
        previewImage.getLayoutParams().width = (screenWidth - (screenHeight / 20));
        //______ for image _____
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner only when one was created, which happens only when online.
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
