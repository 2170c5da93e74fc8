/*
 * Runs the photo frame editor: a square canvas combines a user photo with one of seventeen frame
 * drawables and with text stickers, and saves the result as a JPEG. onCreate sizes every control
 * from the screen dimensions, loads the fonts, fills the font and frame RecyclerViews, and wires
 * the toolbar so that opening the text panel hides the frame list and opening the frame list hides
 * the text panel. Photos arrive in onActivityResult from the camera or the gallery, told apart by
 * cameraRequest and galleryRequest. Text goes through createTextBitmap into a StickerView. Saving
 * captures mainLayout, writes the file with saveBitmapToFile, registers it with addImageToGallery,
 * then opens Dream_Preview with the path, either at once or after an interstitial ad closes.
 */
package com.belvedex.photoframes.pongal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Editor state is kept in fields because the anonymous listeners created in onCreate read and
 * change it long after onCreate returns.
 */
public class Dreamy_Edit extends Activity {
    /**
     * Set to this activity in onCreate. The camera result, the picture dialog and FontAdapter use
     * it as their Context, so it is only valid once onCreate has run.
     */
    public static Context cxtDream_Edit;
    public RelativeLayout textPanel;

    public RelativeLayout frameLayout;

    public RelativeLayout picLayout;

    public RelativeLayout textLayout;

    public RelativeLayout ratingLayout;
    public static LinearLayout optionsLayout;

    /**
     * The square canvas the save handler captures. Text stickers are added to it as children, and
     * several listeners walk its children to hide the controls of every StickerView.
     */
    private static RelativeLayout mainLayout;
    /**
     * Pixel sizes from the display metrics, taken in onCreate. Almost every view size in this
     * class is a fraction of one of them.
     */
    static int screenWidth;
    static int screenHeight;
    ImageView saveButton;

    ImageView okImage;
    ImageView cancelImage;
    ImageView picButton;
    ImageView frameButton;
    ImageView textButton;
    ImageView ratingButton;

    ImageView touchImage;
    ImageView frameImage;
    /**
     * Starts from AppData.selectedPosition; the frame list later changes the frame directly
     * without updating this field.
     */
    int frameIndex;
    /**
     * The order must match frameItems, which onCreate builds from this array, so that a frame list
     * position indexes both the same way. There are 17 entries, indices 0 to 16.
     */
    int[] frameResIds ={R.drawable.pongal1, R.drawable.pongal2, R.drawable.pongal3,
            R.drawable.pongal4, R.drawable.pongal5, R.drawable.pongal6,
            R.drawable.pongal7, R.drawable.pongal8, R.drawable.pongal9,
            R.drawable.pongal10,R.drawable.pongal11,R.drawable.pongal12,R.drawable.pongal13,R.drawable.pongal14,R.drawable.pongal15,R.drawable.pongal16,R.drawable.pongal17};
    int sdkVersion;
    DisplayMetrics displayMetrics;
    /**
     * The last photo put into touchImage, whether it came from FrameFragment.cachedBitmap, the
     * camera or the gallery.
     */
    Bitmap currentBitmap;
    ImageView galleryImage;

    ImageView cameraImage;
    ImageView colorPickerImage;
    ArrayList<FrameItem> frameItems;
    Button exitButton;
    Button cancelButton;
    Dialog exitDialog;
    Dialog noInternetDialog;

    Bitmap finalBitmap;

    /**
     * Static holder for the newest rendered text, passed straight into the StickerView built by
     * the OK handler.
     */
    public static Bitmap textBitmap;
    /**
     * The sticker made by the most recent OK press. It is removed from mainLayout before the next
     * one is added, so OK replaces the text sticker instead of stacking another.
     */
    StickerView stickerView;
    /**
     * isOnline is read once in onCreate. The rating button and the save flow branch on this
     * snapshot and do not check the connection again.
     */
    AdManager connectionChecker;
    boolean isOnline;
    File outputFile;

    InputMethodManager inputManager;
    Boolean isApi11Plus;

    File appFolder;
    String appFolderPath;

    SharedPreferences prefs;

    SharedPreferences.Editor prefsEditor;

    Typeface selectedFont;

    Typeface font1;

    Typeface font2;

    Typeface font3;

    Typeface font4;

    Typeface font5;

    Typeface font6;

    Typeface font7;

    Typeface font8;

    Typeface font9;

    LinearLayout textOptionsLayout;
    RecyclerView frameRecycler;
    RecyclerView fontRecycler;
    String[] fontSamples;
    EditText nameEdit;
    TextView previewText;
    String previewString;

    Animation blinkAnimation;
    /**
     * With shadowDx and shadowDy at 1, any shadow sits one pixel right and one pixel down. While
     * shadowRadius is 0, setShadowLayer removes the shadow layer instead of drawing it.
     */
    int shadowRadius;
    int shadowDx = 1;
    int shadowDy = 1;

    /**
     * Colour used for new text bitmaps. The colour picker callbacks update it together with
     * previewText.
     */
    int textColor = Color.WHITE;
    InterstitialAd interstitialAd;
     AdRequest adRequest;
     boolean interstitialShown = false;

    TextWatcher nameWatcher;

    /**
     * adsEnabled decides whether onCreate builds its own interstitial as a fallback when
     * Dream_Loading.interstitialAd is null.
     */
    AdManager adChecker;
    boolean adsEnabled;
    int adShownCount;

     Button noInternetOkButton;
     TextView noInternetText;
     TextView exitText;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera shot.
     */
    int galleryRequest = 35;

    int cameraRequest = 12;

    File externalDir;

    File tempPhotoFile;

    /**
     * File URI of photo_frame.jpg in external storage. On Android N and later it is turned into a
     * FileProvider content URI before it goes to the camera.
     */
    Uri cameraUri;

     /**
      * Throws IllegalArgumentException when the file is null or missing, and IllegalStateException
      * when MediaStore cannot find it. The save handler catches both and stops before opening the
      * preview.
      */
     public static void addImageToGallery(Context context, File myFile)
    {
        if (myFile==null||!myFile.exists())
            throw new IllegalArgumentException("bmp should not be null");
        try{
            // insertImage adds the image to the MediaStore images table under the file's name. The
            // broadcast after it asks the media scanner to index the file at its own path as well.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), myFile.getAbsolutePath(), myFile.getName(), null);
        }catch (FileNotFoundException e){
            throw new IllegalStateException("File couldn't be found");
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myFile)));

    }


    /**
     * Adds a row for the path as a JPEG taken now. A save does not call it, since
     * addImageToGallery has already inserted the same file once.
     */
    public static void registerImagePath(String path, Context context) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // "_data" is the same column that the gallery branch of onActivityResult reads through
        // MediaStore.Images.Media.DATA.
        contentValues.put("_data", path);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Both callbacks apply the chosen colour the same way, to textColor and previewText, so the
     * preview always shows the colour the next text bitmap will use.
     */
    private void showColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, textColor,
                new ColorPickerDialog.OnColorListener() {
                    @Override
                    public void onColorSelected(int color) {
                        textColor = color;
                        previewText.setTextColor(textColor);
                    }

                    @Override
                    public void onColorSaved(int color, Boolean colorChanged) {
                        textColor = color;
                        previewText.setTextColor(textColor);
                    }
                });
        colorPickerDialog.show();
    }



    /**
     * Renders one line of text at 80 px in the given colour and typeface. The bitmap is sized from
     * the font metrics: if ascent() returned -74 and descent() 20, the baseline sits at y 74 and
     * the height is 20 + 74 + 30 = 124. Text 400 px wide gives a width of 450, leaving 50 px of
     * spare room to the right, since the text starts at x 0.
     */
    public Bitmap createTextBitmap(String text,  int textColor, Typeface selectedTypeFace) {

        Paint textPaint = new Paint();
        textPaint.setTextSize(80.0f);
        textPaint.setColor(textColor);
        textPaint.setTypeface(selectedTypeFace);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.BLACK);
        textPaint.setAntiAlias(true);

        // Drawing at y = -ascent puts the tallest glyphs against the top edge instead of cutting
        // them off above it.
        float baseline = -textPaint.ascent(); // ascent() is negative
        int width = (int) (textPaint.measureText(text) + 50.0f);
        int height = (int) (textPaint.descent() + baseline + 30.0f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }

    /**
     * Writes bmp as JPEG at full quality into myFile and returns the same File. A null bitmap
     * throws, and so does an IO failure, after the partly written file is removed.
     */
    public File saveBitmapToFile(File myFile, Bitmap bmp){
        if (bmp==null)
            throw new IllegalArgumentException("bmp should not be null");
        // try-with-resources closes the stream before the catch block runs, so the delete in the
        // catch acts on a closed file.
        try (FileOutputStream stream=new FileOutputStream(myFile)){
            // compress reports failure by returning false, so turning that into an IOException
            // sends it down the same delete-and-throw path as a write error.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream))
                throw new IOException("JPEG not written");
            stream.flush();
        }catch (IOException e){
            myFile.delete();
            throw new IllegalStateException("File couldn't be written", e);
        }
        return myFile;
    }

    /**
     * Builds a fresh dialog on every call. Its width is screenWidth / 1.2, for example 1080 / 1.2
     * = 900 px, and its height wraps the content.
     */
    public void showNoInternetDialog() {
        noInternetDialog = new Dialog(this);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.setContentView(R.layout.dream_no_inter_alert);
        noInternetDialog.getWindow().setLayout((int) (screenWidth / 1.2),
                WindowManager.LayoutParams.WRAP_CONTENT);
        noInternetDialog.show();
        // Back and outside taps do not close it, so the OK button is the only way out.
        noInternetDialog.setCancelable(false);
        noInternetText = (TextView) noInternetDialog.findViewById(R.id.dream_no_inter_txt);
        noInternetText.setText("Make sure INTERNET is ON!");
        noInternetOkButton = (Button) noInternetDialog.findViewById(R.id.dream_no_inter_ok);
        noInternetOkButton.setText("OK");
        noInternetOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternetDialog.dismiss();
            }
        });
    }



    /**
     * Rebuilds the same external-storage photo_frame.jpg path that the camera button gives the
     * camera, and deletes the file if it is there.
     */
    public void deleteTempPhoto(){
        externalDir = new File(
                Environment.getExternalStorageDirectory() + File.separator );
        tempPhotoFile = new File(externalDir,
                "photo_frame.jpg");
        if(tempPhotoFile.exists()){
            tempPhotoFile.delete();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
        // The camera writes to FrameFragment.photoFile, so that file is read back here and then
        // removed through deleteTempPhoto, which rebuilds the same photo_frame.jpg path. After the
        // process was killed while the camera was in front, that path is built here too.
        if (requestCode == cameraRequest && resultCode == RESULT_OK) {
            if (FrameFragment.photoFile == null) {
                FrameFragment.photoFile = new File(Environment.getExternalStorageDirectory(), "photo_frame.jpg");
            }
            Uri tempUri = Uri.fromFile(FrameFragment.photoFile);
            try {
                // The camera photo is decoded at full size, without the inSampleSize used for
                // gallery picks.
                currentBitmap = MediaStore.Images.Media.getBitmap(
                        cxtDream_Edit.getContentResolver(),
                        tempUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(currentBitmap != null ){
                touchImage.setImageBitmap(currentBitmap);
                touchImage.setOnTouchListener(new ImageTouchListener());
                deleteTempPhoto();
            }
        }
        // The gallery returns a content URI. Querying its DATA column gives a file path, which is
        // then decoded directly.
        if (requestCode == galleryRequest && resultCode == RESULT_OK) {
            String picturePath = null;
            try {
                Uri imageUri = imageIntent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                // If the query returns null, the exception falls into the catch while picturePath
                // is still null, so nothing is decoded.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2: a
                // 4000x3000 photo becomes 2000x1500. The retry's 4 gives 1000x750.
                options.inSampleSize = 3;
                if (picturePath != null) {
                    currentBitmap = BitmapFactory.decodeFile(picturePath, options);
                    touchImage.setImageBitmap(currentBitmap);
                    touchImage.setOnTouchListener(new ImageTouchListener());
                }
            } catch (Exception e) {
                // The retry runs only when picturePath was read before the exception.
                e.printStackTrace();
                // retry with a smaller sample
                if (picturePath != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    currentBitmap = BitmapFactory.decodeFile(picturePath, options);
                    touchImage.setImageBitmap(currentBitmap);
                    touchImage.setOnTouchListener(new ImageTouchListener());
                }
            }
        }
        // Runs for every result, including a cancelled pick, so the picture icon always goes back
        // to its idle image.
        picButton.setImageResource(R.drawable.pic);

    }


    @Override
    public void onBackPressed() {

        // Removes the camera's temporary photo before the dialog appears, whether or not the user
        // then exits.
        if (FrameFragment.photoFile != null && FrameFragment.photoFile.exists()) {
            FrameFragment.photoFile.delete();
        }
        if (FrameFragment.photoFile != null && FrameFragment.photoFile.exists()) {
            FrameFragment.photoFile.delete();
        }
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.my_dream_alert);
        exitDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        exitDialog.show();
        // Not cancelable, so Back or a tap outside cannot close it; Cancel and Exit are the only
        // ways out.
        exitDialog.setCancelable(false);

        exitText = (TextView) exitDialog.findViewById(R.id.my_dream_alert_txt);
        exitText.setText("Do you want to exit?");
        cancelButton = (Button) exitDialog.findViewById(R.id.my_dream_alert_btn_cancel);
        cancelButton.setText("Cancel");
        exitButton = (Button) exitDialog.findViewById(R.id.my_dream_alert_btn_exit);
        exitButton.setText("Exit");

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the static StickerView.clipImage so the next editor starts without it;
                // onCreate clears it as well.
                StickerView.clipImage = null;
                exitDialog.dismiss();
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.cancel();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dream_edit);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        adChecker = new AdManager(this);
        adsEnabled = adChecker.isOnline();
        // Each half of the pulse takes 200 ms, so one shrink to 90% and back takes 400 ms, around
        // the view's centre.
        blinkAnimation = new ScaleAnimation(
                1f, 0.9f, // Start and end values for the X axis scaling
                1f, 0.9f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        blinkAnimation.setDuration(200);
        blinkAnimation.setInterpolator(new LinearInterpolator()); // do not alter
        // animation
        // rate
        blinkAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation
        // infinitely
        blinkAnimation.setRepeatMode(Animation.REVERSE);

        // The fallback interstitial is built only when a preloaded Dream_Loading.interstitialAd is
        // not available. If neither exists, saving opens the preview directly.
        if (adsEnabled) {
            if (Dream_Loading.interstitialAd == null) {
                // Create the interstitial.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources()
                        .getString(R.string.Dream_Save));

                // Create ad request.
                try {
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    // Reads finalImagePath when the ad closes, not when it was loaded, so it
                    // passes the path of the save that showed it.
                    @Override
                    public void onAdClosed() {
                        interstitialAd = null;
                        nextIntent = new Intent(Dreamy_Edit.this, Dream_Preview.class);
                        nextIntent.putExtra("final_image_path",
                                finalImagePath);
                        startActivity(nextIntent);
                    }
                });
            }

        }

        textPanel = (RelativeLayout) findViewById(R.id.my_dream_text_rel);
        // The text panel takes the screen height minus one toolbar cell: at 1920 px that is 1920 -
        // 320 = 1600.
        textPanel.getLayoutParams().height = screenHeight - screenHeight / 6;
        StickerView.clipImage = null;
        cxtDream_Edit = this;
        frameItems = new ArrayList<FrameItem>();
        // One FrameItem per drawable, in array order, so frame list positions match frameResIds.
        for (int i = 0; i < frameResIds.length; i++) {
            frameItems.add(new FrameItem(frameResIds[i]));
        }
        connectionChecker = new AdManager(getApplicationContext());
        isOnline = connectionChecker.isOnline();
        // Saved images go into a folder named after the app string at the external storage root,
        // created if it does not exist.
        appFolderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getString(R.string.Dream_App_Name);
        appFolder = new File(appFolderPath);
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }

        sdkVersion = android.os.Build.VERSION.SDK_INT;
        isApi11Plus = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
        // At this point outputFile names the same folder as appFolder. File.delete removes it only
        // if it is a plain file or an empty folder, and mkdirs then makes sure the folder exists.
        // The save handler later points outputFile at the image file inside it.
        outputFile = new File(Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.Dream_App_Name));
        if (outputFile.exists()) {
            outputFile.delete();
        }
        outputFile.mkdirs();

        touchImage = (ImageView) findViewById(R.id.my_dream_edit_main_touch);
        frameImage = (ImageView) findViewById(R.id.my_dream_edit_main_frame);
        optionsLayout = (LinearLayout) findViewById(R.id.my_dream_edit_options);
        picButton = (ImageView) findViewById(R.id.my_dream_text_pic_img);
        picLayout = (RelativeLayout) findViewById(R.id.my_dream_text_pic_rel);
        // Each toolbar cell is a square of screenHeight / 6 and its icon a square of screenHeight
        // / 8: at 1920 px, 320 and 240, which leaves 80 px of padding around the icon.
        picLayout.getLayoutParams().height = screenHeight / 6;
        picLayout.getLayoutParams().width = screenHeight / 6;
        picButton.getLayoutParams().height = screenHeight / 8;
        picButton.getLayoutParams().width = screenHeight / 8;
        frameButton = (ImageView) findViewById(R.id.my_dream_text_frame_img);
        frameLayout = (RelativeLayout) findViewById(R.id.my_dream_text_frame_rel);
        frameLayout.getLayoutParams().height = screenHeight / 6;
        frameLayout.getLayoutParams().width = screenHeight / 6;
        frameButton.getLayoutParams().height = screenHeight / 8;
        frameButton.getLayoutParams().width = screenHeight / 8;

        textButton = (ImageView) findViewById(R.id.my_dream_text_txt);
        textLayout = (RelativeLayout) findViewById(R.id.my_dream_text_lin);
        textLayout.getLayoutParams().height = screenHeight / 6;
        textLayout.getLayoutParams().width = screenHeight / 6;
        textButton.getLayoutParams().height = screenHeight / 8;
        textButton.getLayoutParams().width = screenHeight / 8;

        saveButton = (ImageView) findViewById(R.id.my_dream_save);
        ratingButton = (ImageView) findViewById(R.id.my_dream_text_rating_img);
        ratingLayout = (RelativeLayout) findViewById(R.id.my_dream_text_rating_rel);

        ratingLayout.getLayoutParams().height = screenHeight / 6;
        ratingLayout.getLayoutParams().width = screenHeight / 6;
        ratingButton.getLayoutParams().height = screenHeight / 8;
        ratingButton.getLayoutParams().width = screenHeight / 8;

        saveButton.getLayoutParams().height = screenHeight / 6;
        saveButton.getLayoutParams().width = screenHeight / 6;

        // The save button pulses from the start to draw the eye; the animation repeats until it is
        // cleared.
        saveButton.startAnimation(blinkAnimation);

        optionsLayout.getLayoutParams().height = screenHeight;

        frameRecycler = (RecyclerView) findViewById(R.id.my_dream_edit_recycler);
        selectedFont = Typeface.createFromAsset(getAssets(),
                "dream_fonts/font1.TTF");
        // mainLayout is a square with the screen width as its side, for example 1080x1080, so the
        // saved image has the size it is laid out at.
        mainLayout = (RelativeLayout) findViewById(R.id.my_dream_edit_main_rel);
        mainLayout.getLayoutParams().width = screenWidth;
        mainLayout.getLayoutParams().height = screenWidth;
        // Tapping empty canvas hides the controls of every sticker. It returns false, so the touch
        // is not consumed and the layout's own handling still runs.
        mainLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int i = 0; i < mainLayout.getChildCount(); i++) {
                    if (mainLayout.getChildAt(i) instanceof StickerView) {
                        StickerView sticker = (StickerView) mainLayout.getChildAt(i);
                        sticker.hideControls();
                    }
                }
                return false;
            }
        });

        // AppData.selectedPosition must be a valid index into frameResIds, from 0 to 16; any other
        // value throws here.
        frameIndex = AppData.selectedPosition;
        frameImage.setImageResource(frameResIds[frameIndex]);
        // FrameFragment.cachedBitmap may be null. In that case touchImage keeps its layout content
        // and gets no ImageTouchListener until a photo arrives.
        defaultBitmap=FrameFragment.cachedBitmap;
        currentBitmap=defaultBitmap;
        if (currentBitmap != null) {
            touchImage.setImageBitmap(currentBitmap);
            touchImage.setOnTouchListener(new ImageTouchListener());
        }






        // Nine typefaces are loaded once and shared by the font picker callback and
        // FontAdapter.bindFont, where positions 0 to 8 map to font1 to font9.
        font1 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(),
                "dream_fonts/font1.TTF");

        font2 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(),
                "dream_fonts/font2.TTF");

        font3 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(), "dream_fonts/font3.ttf");

        font4 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(), "dream_fonts/font4.ttf");

        font5 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(), "dream_fonts/font5.ttf");

        font6 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(), "dream_fonts/font6.ttf");

        font7 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(), "dream_fonts/Mahdalena.otf");

        font8 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(), "dream_fonts/font8.ttf");

        font9 = Typeface.createFromAsset(Dreamy_Edit.this.getAssets(), "dream_fonts/font9.ttf");

        textOptionsLayout = (LinearLayout) findViewById(R.id.text_options_lin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 15, 15, 15);
        layoutParams.width = screenWidth - screenWidth / 3;
        layoutParams.height = screenHeight - screenHeight / 4;
        layoutParams.gravity = Gravity.CENTER;

        previewText = (TextView) findViewById(R.id.text_options_preview_text);
        nameEdit = (EditText) findViewById(R.id.text_options_edit_name);
        // Starts with sample text, and the cursor is put after its last character so typing adds
        // to it.
        nameEdit.setText("Dream");
        nameEdit.setSelection(nameEdit.getText().length());

        fontRecycler = (RecyclerView) findViewById(R.id.text_options_recycler);
        // Ten entries give ten rows in the font list. Only positions 0 to 8 have a typeface case,
        // so row 9 changes no typeface.
        fontSamples = new String[]{"Dream", "Dream", "Dream", "Dream", "Dream",
                "Dream", "Dream", "Dream", "Dream", "Dream"};

        colorPickerImage = (ImageView) findViewById(R.id.text_options_colorpicker_img);
        colorPickerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        fontAdapter = new FontAdapter(cxtDream_Edit,
                fontSamples, screenHeight, screenWidth);
        fontRecycler.setAdapter(fontAdapter);
        fontRecycler.setHasFixedSize(true);
        // One span laid out horizontally shows the fonts as a single scrolling row.
        fontRecycler.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL));

        fontRecycler.addOnItemTouchListener(new RecyclerItemClickListener(
                getApplicationContext(),
                fontRecycler, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {


                // commit writes the chosen position under "spin" before returning, so the value is
                // stored as soon as the tap is handled.
                prefs = getApplicationContext().getSharedPreferences(
                        "PROJECT_NAME", MODE_PRIVATE);
                prefsEditor = prefs.edit();
                prefsEditor.putInt("spin", position);
                prefsEditor.commit();

                // Sets selectedFont and the preview together. The OK handler reads the typeface
                // back from previewText, so the two must stay in step.
                switch (position) {
                    case 0:
                        selectedFont = font1;
                        previewText.setTypeface(font1);
                        break;
                    case 1:
                        selectedFont = font2;
                        previewText.setTypeface(font2);
                        break;
                    case 2:
                        selectedFont = font3;
                        previewText.setTypeface(font3);
                        break;
                    case 3:
                        selectedFont = font4;
                        previewText.setTypeface(font4);
                        break;
                    case 4:
                        selectedFont = font5;
                        previewText.setTypeface(font5);
                        break;
                    case 5:
                        selectedFont = font6;
                        previewText.setTypeface(font6);
                        break;
                    case 6:
                        selectedFont = font7;
                        previewText.setTypeface(font7);
                        break;
                    case 7:
                        selectedFont = font8;
                        previewText.setTypeface(font8);
                        break;
                    case 8:
                        selectedFont = font9;
                        previewText.setTypeface(font9);
                        break;
                    default:
                        break;


                }

            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));

        previewText.setText(nameEdit.getText().toString());
        previewText.setTypeface(selectedFont);
        nameWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Copies the whole field on every change, so the preview always matches the text box.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                previewText.setText(nameEdit.getText().toString());

            }
        };

        nameEdit.addTextChangedListener(nameWatcher);

        previewText = (TextView) findViewById(R.id.text_options_preview_text);
        okImage = (ImageView) findViewById(R.id.text_options_ok_img);
        cancelImage = (ImageView) findViewById(R.id.text_options_cancel_img);

        okImage.getLayoutParams().width = screenHeight / 10;
        okImage.getLayoutParams().height = screenHeight / 10;

        cancelImage.getLayoutParams().width = screenHeight / 10;
        cancelImage.getLayoutParams().height = screenHeight / 10;

        // Hides the keyboard and the sticker controls, renders the preview text into textBitmap,
        // and swaps it in as the single text sticker on mainLayout before closing the panel.
        okImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                for (int i = 0; i < mainLayout.getChildCount(); i++) {
                    if (mainLayout.getChildAt(i) instanceof StickerView) {
                        StickerView sticker = (StickerView) mainLayout.getChildAt(i);
                        sticker.hideControls();
                    }
                }
                previewString = previewText.getText().toString();
                // Empty text would give a bitmap with only the padding, so the text falls back to
                // "Hello".
                if (previewString == null || previewString.length() == 0) {
                    previewString = "Hello";
                }
                textBitmap = createTextBitmap(previewString, textColor, previewText.getTypeface());
                try {
                    // On the first OK stickerView is still null; any exception from the removal is
                    // swallowed so that adding the new sticker still happens.
                    mainLayout.removeViewInLayout(stickerView);
                } catch (Exception ex) {

                }
                stickerView = new StickerView(Dreamy_Edit.this,
                        textBitmap);
                mainLayout.addView(stickerView);
                // A tap on a sticker hides the controls of every sticker, including its own.
                stickerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < mainLayout.getChildCount(); i++) {
                            if (mainLayout.getChildAt(i) instanceof StickerView) {
                                StickerView sticker = (StickerView) mainLayout.getChildAt(i);
                                sticker.hideControls();
                            }
                        }
                    }

                });
                textButton.setImageResource(R.drawable.text);
                textPanel.setVisibility(View.GONE);
            }
        });
        // Only closes the panel; the typed text, font and colour stay as they are for the next
        // time it opens.
        cancelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textButton.setImageResource(R.drawable.text);
                textPanel.setVisibility(View.GONE);
            }
        });

        // Touching the frame closes the frame list and resets the toolbar icons. It returns false
        // so the touch is not consumed.
        frameImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                frameRecycler.setVisibility(View.GONE);
                frameButton
                        .setImageResource(R.drawable.frames);
                textButton.setImageResource(R.drawable.text);
                picButton.setImageResource(R.drawable.pic);
                saveButton.setImageResource(R.drawable.save);
                return false;
            }
        });
        ratingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through a market: URI. If no app handles that URI,
                // the exception is printed and nothing else happens.
                if (isOnline) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });
        textButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the text panel. Opening it also hides the frame list, so the two never
                // show at the same time.
                if (textPanel.getVisibility() == View.GONE) {
                    frameRecycler.setVisibility(View.GONE);
                    textButton.setImageResource(R.drawable.text);
                    frameButton
                            .setImageResource(R.drawable.frames);
                    picButton.setImageResource(R.drawable.pic);
                    saveButton.setImageResource(R.drawable.save);
                    textPanel.setVisibility(View.VISIBLE);
                } else {
                    textPanel.setVisibility(View.GONE);
                }
            }
        });
        picButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A small chooser sized screenWidth / 2.3 by screenHeight / 2, for example 469x960
                // on a 1080x1920 screen. Its icons are sized from screenWidth.
                final Dialog pictureDialog = new Dialog(cxtDream_Edit);
                pictureDialog
                        .requestWindowFeature(Window.FEATURE_NO_TITLE);
                pictureDialog.setContentView(R.layout.photo);
                pictureDialog.getWindow().setLayout(
                        (int) (screenWidth / 2.3),
                        screenHeight / 2);

                pictureDialog.show();
                pictureDialog.setCancelable(true);
                cameraImage = (ImageView) pictureDialog
                        .findViewById(R.id.photo_camera_img);
                cameraImage.getLayoutParams().width = screenWidth / 10;
                cameraImage.getLayoutParams().height = screenWidth / 14;
                galleryImage = (ImageView) pictureDialog
                        .findViewById(R.id.photo_gal_img);
                galleryImage.getLayoutParams().width = screenWidth / 10;
                galleryImage.getLayoutParams().height = screenWidth / 14;
                ImageView imageView = (ImageView) pictureDialog
                        .findViewById(R.id.photo_cancel_img);
                RelativeLayout relativeLayout = (RelativeLayout) pictureDialog
                        .findViewById(R.id.photo_rel);
                relativeLayout.getLayoutParams().height = screenWidth / 12;
                imageView.getLayoutParams().height = screenWidth / 8;
                imageView.getLayoutParams().width = screenWidth / 8;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pictureDialog.dismiss();
                        picButton.setImageResource(R.drawable.pic);
                    }
                });
                cameraImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pictureDialog.dismiss();
                        // The path must match deleteTempPhoto and the fallback in
                        // onActivityResult, which both rebuild photo_frame.jpg in the external
                        // storage root.
                        File externalDir = new File(
                                Environment.getExternalStorageDirectory() + File.separator);
                        FrameFragment.photoFile = new File(externalDir, "photo_frame.jpg");
                        cameraUri = Uri.fromFile(FrameFragment.photoFile);
                        // TAKE PICTURE
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Before Android N the file URI goes to the camera as it is. From N on,
                        // file: URIs cannot be shared with other apps, so a FileProvider content
                        // URI under packageName + ".provider" is used instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        } else {
                            File file = new File(cameraUri.getPath());
                            Uri photoURI = FileProvider.getUriForFile(cxtDream_Edit,
                                    cxtDream_Edit.getPackageName() + ".provider",
                                    file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Starts the camera only when some activity can handle the capture intent;
                        // otherwise the tap does nothing.
                        if (intent.resolveActivity(cxtDream_Edit.getPackageManager()) != null) {
                            startActivityForResult(intent, cameraRequest);
                        }

                    }
                });
                galleryImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pictureDialog.dismiss();

                        try {
                            // ACTION_PICK on the external images table returns the chosen image's
                            // content URI to onActivityResult under galleryRequest. If no activity
                            // can handle it, the exception is ignored.
                            Intent galleryIntent = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(galleryIntent, galleryRequest);
                        } catch (Exception e) {
                        }
                    }
                });
                // Runs as soon as the dialog opens, closing the text panel and the frame list and
                // resetting every icon.
                textPanel.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                picButton.setImageResource(R.drawable.pic);
                frameButton.setImageResource(R.drawable.frames);
                saveButton.setImageResource(R.drawable.save);
                textButton.setImageResource(R.drawable.text);

            }
        });
        frameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the frame list, hiding the text panel whenever the list is shown.
                if (frameRecycler.getVisibility() == View.GONE) {
                    textPanel.setVisibility(View.GONE);
                    frameRecycler.setVisibility(View.VISIBLE);
                    frameButton
                            .setImageResource(R.drawable.frames);
                    textButton.setImageResource(R.drawable.text);
                    saveButton.setImageResource(R.drawable.save);
                    picButton.setImageResource(R.drawable.pic);
                } else {
                    frameRecycler.setVisibility(View.GONE);
                    frameButton.setImageResource(R.drawable.frames);
                }
            }
        });

        frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(
                getApplicationContext(),
                frameRecycler, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position indexes frameResIds directly; this holds because the adapter is built
                // from frameItems in the same order.
                frameImage.setImageResource(frameResIds[position]);
                frameRecycler.setVisibility(View.GONE);
                frameButton
                        .setImageResource(R.drawable.frames);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));
        // Builds the final image from mainLayout, saves it, and then opens the preview, showing an
        // ad first when one is loaded and the device was online at start.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticker controls are hidden before the capture so their handles do not end up in
                // the saved image.
                for (int i = 0; i < mainLayout.getChildCount(); i++) {
                    if (mainLayout.getChildAt(i) instanceof StickerView) {
                        StickerView sticker = (StickerView) mainLayout.getChildAt(i);
                        sticker.hideControls();
                    }
                }
                // The camera's temporary photo is no longer needed once the image is being saved.
                if (FrameFragment.photoFile != null && FrameFragment.photoFile.exists()) {
                    FrameFragment.photoFile.delete();
                }
                if (FrameFragment.photoFile != null && FrameFragment.photoFile.exists()) {
                    FrameFragment.photoFile.delete();
                }
                frameRecycler.setVisibility(View.GONE);
                frameButton.setImageResource(R.drawable.frames);
                textButton
                        .setImageResource(R.drawable.text);
                picButton.setImageResource(R.drawable.pic);
                // The drawing cache holds mainLayout as it is now drawn. finalBitmap is made from
                // it before destroyDrawingCache releases the cache.
                mainLayout.setDrawingCacheEnabled(true);
                mainLayout.buildDrawingCache();
                finalBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
                mainLayout.destroyDrawingCache();

                timeStamp = System.currentTimeMillis();
                // The millisecond clock makes each save a new file name, so earlier saves are not
                // overwritten.
                String fileName = "Image-" + timeStamp + ".jpg";
                outputFile = new File(appFolder.getAbsolutePath(), fileName);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                // Writing the file, adding it to the gallery and recording its path all happen in
                // one try block. If any step throws, the rest are skipped and the preview is not
                // opened, so no earlier save is shown as this one.
                try {
                    saveBitmapToFile(outputFile, finalBitmap);
                    addImageToGallery(getApplicationContext(),outputFile);
                    finalImagePath = outputFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // When online there are three cases: the preloaded Dream_Loading ad, whose
                // listener set here opens the preview on close; this activity's own ad, whose
                // listener from onCreate does the same; or neither loaded, which opens the preview
                // at once. When offline the preview opens at once.
                if (isOnline) {
                    adShownCount++;
                    if (Dream_Loading.interstitialAd != null && Dream_Loading.interstitialAd.isLoaded()) {
                        Dream_Loading.interstitialAd.show();
                        Dream_Loading.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                interstitialShown = true;
                                nextIntent = new Intent(Dreamy_Edit.this,
                                        Dream_Preview.class);
                                nextIntent.putExtra("final_image_path",
                                        finalImagePath);
                                startActivity(nextIntent);
                            }
                        });
                    } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        nextIntent = new Intent(Dreamy_Edit.this, Dream_Preview.class);
                        nextIntent.putExtra("final_image_path", finalImagePath);
                        startActivity(nextIntent);
                    }
                } else {
                    nextIntent = new Intent(Dreamy_Edit.this, Dream_Preview.class);
                    nextIntent.putExtra("final_image_path", finalImagePath);
                    startActivity(nextIntent);
                }
            }
        });

        // Built last, after both recyclers' listeners are in place, from the same frameItems list
        // that fixes the frame order.
        frameAdapter = new FrameAdapter(this,
                null, frameItems, screenHeight, screenWidth);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(llm);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        frameRecycler.setAdapter(frameAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    FontAdapter fontAdapter;
    long timeStamp;
    Intent nextIntent;
    FrameAdapter frameAdapter;

    /**
     * Held as fields rather than locals because the ad onAdClosed listeners read them after the
     * save handler has returned.
     */
    String finalImagePath;
    Bitmap defaultBitmap;


    /**
     * Supplies the single row of font samples. Each row shows its sample text in the typeface for
     * its position, read from the activity's font1 to font9 fields.
     */
    class FontAdapter extends RecyclerView.Adapter {

        Context context;
        String[] fontSamples;
        int screenHeight;
        int screenWidth;

        public FontAdapter(Context context, String[] fontSamples,
                           int screenHeight, int screenWidth) {
            super();
            this.fontSamples = fontSamples;
            this.context = context;
            this.screenHeight = screenHeight;
            this.screenWidth = screenWidth;
        }


        @Override
        public int getItemCount() {
            // Follows the samples array, which gives ten rows here.
            return fontSamples.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createFontHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because createFontHolder is the only place holders are made for this
            // adapter.
            bindFont((FontViewHolder) viewHolder, position);
        }


        public void bindFont(FontViewHolder viewHolder, int position) {

            // Row height is screenHeight / 14, for example 1920 / 14 = 137 px.
            viewHolder.fontText.getLayoutParams().height = screenHeight / 14;
            viewHolder.fontText.setText(fontSamples[position]);
            // Positions 0 to 8 match the font picker's switch, so each row previews the typeface
            // that tapping it selects.
            switch (position) {
                case 0:
                    viewHolder.fontText.setTypeface(font1);
                    break;
                case 1:
                    viewHolder.fontText.setTypeface(font2);
                    break;
                case 2:
                    viewHolder.fontText.setTypeface(font3);
                    break;
                case 3:
                    viewHolder.fontText.setTypeface(font4);
                    break;
                case 4:
                    viewHolder.fontText.setTypeface(font5);
                    break;
                case 5:
                    viewHolder.fontText.setTypeface(font6);
                    break;
                case 6:
                    viewHolder.fontText.setTypeface(font7);
                    break;
                case 7:
                    viewHolder.fontText.setTypeface(font8);
                    break;
                case 8:
                    viewHolder.fontText.setTypeface(font9);
                    break;
                default:
                    break;
            }
        }


        public FontViewHolder createFontHolder(ViewGroup viewGroup, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the layout parameters are read correctly.
            final View convertView = inflater.inflate(R.layout.font_item,
                    viewGroup, false);
            return new FontViewHolder(convertView);
        }

        /**
         * Looks up the sample TextView once per holder so binding does not search the view tree
         * again.
         */
        public class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontText;

            public FontViewHolder(View itemView) {
                super(itemView);
                fontText = (TextView) itemView.findViewById(R.id.dream_font);
            }

        }
    }
}
