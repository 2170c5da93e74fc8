/*
 * Shows the frame images in a single-column scrolling list and lets the user pick a photo for the
 * tapped frame. A tap stores the position in AppData.selectedPosition and opens a small dialog
 * with camera, gallery and cancel icons. The camera route writes to a fixed file in external
 * storage. The gallery route uses a system picker. onActivityResult puts the chosen image's Uri in
 * the static ImageUtils.cropSourceUri and then starts Dreamy_Crop_Act. The static needsRefresh
 * flag lets other code ask for an adapter refresh on the next resume.
 */
package com.belvedex.photoframes.pongal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends Fragment {

    PhotoFrameAdapter adapter;
    Uri pickedUri;
    File photoPathFile, storageDir;

    Uri photoUri, providerUri;
    Intent cropIntent, captureIntent;
    /**
     * Static so the capture target is still known if a new fragment instance receives the camera
     * result in the same process; after a process restart it is null, and onActivityResult
     * rebuilds the same path.
     */
    public static File photoFile;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    int screenHeight, screenWidth;
    ImageView cameraImageView, galleryImageView, cancelImageView;
    Context context;
    View rootView;
    RelativeLayout photoRelativeLayout;
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;

    /**
     * Set elsewhere to request an adapter refresh. The next onResume() call consumes it and clears
     * it, so each request refreshes at most once.
     */
    public static boolean needsRefresh;
    public static Bitmap cachedBitmap;


    /**
     * The list order comes from this order: drawableIds copies it index by index, so a list
     * position equals an index here.
     */
    int[] pongalDrawables = new int[]{
            R.drawable.pongal1,
            R.drawable.pongal2,
            R.drawable.pongal3,
            R.drawable.pongal4,
            R.drawable.pongal5,
            R.drawable.pongal6,
            R.drawable.pongal7,
            R.drawable.pongal8,
            R.drawable.pongal9,
            R.drawable.pongal10,
            R.drawable.pongal11,
            R.drawable.pongal12,
            R.drawable.pongal13,
            R.drawable.pongal14,
            R.drawable.pongal15,
            R.drawable.pongal16,
            R.drawable.pongal17

    };

    /**
     * Holds the drawable ids as boxed Integers, because the adapter takes a List<Object>.
     */
    List<Object> drawableIds = new ArrayList<>();

    boolean isOnline;

    AdManager connectionChecker;
    int requestCodeCamera = 1, requestCodeGallery = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.photoframes, container, false);

        context = getActivity();

        // Uses a private preferences file named after the app's package name.
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        connectionChecker = new AdManager(getActivity());
        isOnline = connectionChecker.isOnline();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.photoframes_recyclerview);
        recyclerView.setHasFixedSize(true);

        // A span count of 1 makes the grid behave as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(context, 1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

        for (int i = 0; i < pongalDrawables.length; i++) {
            drawableIds.add(pongalDrawables[i]);
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        // Sizing the cache to the item count (17) keeps off-screen rows cached instead of
        // rebinding them when the user scrolls back.
        recyclerView.setItemViewCacheSize(drawableIds.size());

        adapter = new PhotoFrameAdapter(context, drawableIds, screenWidth, screenHeight);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {


            @Override
            public void onItemClick(View view, int position) {

                try {

                    // Recorded as soon as the row is tapped, so it stays set even if the user then
                    // cancels the dialog.
                    AppData.selectedPosition = position;

                    Dream_Loading.interstitialShown = false;

                    final Dialog dialog = new Dialog(getActivity());

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.photo);

                    Window window = dialog.getWindow();
                    // Integer division happens before the multiply: on a 1080x1920 screen the
                    // width is 1080/4*3 = 810 and the height is (int)(1920/3.5) = 548.
                    window.setLayout(screenWidth / 4 * 3, (int) (screenHeight / 3.5));

                    dialog.show();
                    // Back presses and outside taps don't close the dialog; only the cancel icon
                    // or one of the two choices dismisses it.
                    dialog.setCancelable(false);

                    cameraImageView = (ImageView) dialog.findViewById(R.id.photo_camera_img);
                    // Icon sizes follow the screen width, for example 1080/10 = 108 px for the
                    // camera and gallery icons and 1080/12 = 90 px for cancel.
                    cameraImageView.getLayoutParams().width = screenWidth / 10;
                    cameraImageView.getLayoutParams().height = screenWidth / 10;

                    galleryImageView = (ImageView) dialog.findViewById(R.id.photo_gal_img);
                    galleryImageView.getLayoutParams().height = screenWidth / 10;
                    galleryImageView.getLayoutParams().width = screenWidth / 10;

                    photoRelativeLayout = (RelativeLayout) dialog.findViewById(R.id.photo_rel);
                    photoRelativeLayout.getLayoutParams().height = screenWidth / 8;

                    cancelImageView = (ImageView) dialog.findViewById(R.id.photo_cancel_img);
                    cancelImageView.getLayoutParams().height = screenWidth / 12;
                    cancelImageView.getLayoutParams().width = screenWidth / 12;

                    cancelImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    cameraImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            dialog.dismiss();

                            storageDir = new File(Environment.getExternalStorageDirectory() + File.separator);
                            // A fixed file name, so each capture overwrites the previous one.
                            photoFile = new File(storageDir, "photo_frame.jpg");
                            photoUri = Uri.fromFile(photoFile);
                            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            } else {
                                photoPathFile = new File(photoUri.getPath());

                                providerUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", photoPathFile);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri);
                            }
                            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // The capture is launched only if some app can handle it; otherwise
                            // the dialog is already closed and the tap does nothing more.
                            if (captureIntent.resolveActivity(context.getPackageManager()) != null) {
                                startActivityForResult(captureIntent, requestCodeCamera);
                            }
                        }
                    });

                    galleryImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                            try {
                                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCodeGallery);
                            } catch (Exception e) {
                                // If no picker can be started, the host activity is finished.
                                getActivity().finish();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

        }));
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result carries no image data. The photo is read back from the static
        // photoFile set before launch, or from the same fixed path when the process was killed
        // while the camera was in front.
        if (requestCode == requestCodeCamera && resultCode == Activity.RESULT_OK) {
            if (photoFile == null) {
                photoFile = new File(Environment.getExternalStorageDirectory(), "photo_frame.jpg");
            }

            // The photo is read from the file path, not from the content Uri given to the camera;
            // both point to the same file.
            pickedUri = Uri.fromFile(photoFile);

            // The camera route sets this flag to true, while the dialog tap and the gallery route
            // set it to false.
            Dream_Loading.interstitialShown = true;

            ImageUtils.cropSourceUri = pickedUri;

            cropIntent = new Intent(context, Dreamy_Crop_Act.class);
            // With CLEAR_TOP, if the crop activity is already in the task, the activities above it
            // are finished and that instance is reused.
            cropIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(cropIntent);
        } else if (requestCode == requestCodeGallery && resultCode == Activity.RESULT_OK) {

            try {

                Dream_Loading.interstitialShown = false;

                cropIntent = new Intent(context, Dreamy_Crop_Act.class);
                cropIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // If the picker returns no data this throws; the exception is printed and no crop
                // screen starts.
                ImageUtils.cropSourceUri = data.getData();

                startActivity(cropIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needsRefresh) {
            adapter.refresh();
            needsRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
