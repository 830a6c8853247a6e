/*
 * Resizes images picked in the gallery, either by percentage or, for a single image, by pixel
 * size, can re-encode them at a chosen quality, and then opens ImgFirstPreview with the results.
 * LoadingImagesAsyncTask first fills ob_ModifiedImages with source/output path pairs. It also
 * reads the first image's size into the pixel fields and the preset spinner. The format spinner
 * rewrites the output extensions in those pairs. Done goes through getResize into
 * ImageResizerAsyncTask, which decodes each source with setImageBitmap, scales it, writes it with
 * saveResizeImage to its paired output path and, when compression is on, passes each file through
 * Compressor and skip_option. A native ad fills the template when it loads, and a preloaded
 * interstitial is shown after a successful resize.
 */
package com.melreren.sizereduce.imgactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.melreren.sizereduce.ImgMainUtil;
import com.melreren.sizereduce.ImgRationAdapter;
import com.melreren.sizereduce.ImgResizerUtil;
import com.melreren.sizereduce.Interface.onGetResizeInterface;
import com.melreren.sizereduce.R;
import com.melreren.sizereduce.Utils;
import com.melreren.sizereduce.pickimg.Image;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own click, spinner and resize listener. getResizeInterface points back at this
 * instance, so Done's call to getResize lands in the override further down.
 */
public class ImgPicResizerActivity extends AppCompatActivity implements View.OnClickListener, onGetResizeInterface, AdapterView.OnItemSelectedListener {

    TextView actal_size;
    CardView card_pi_per;
    CardView sp_select_size_bg;
    String TAG = "ImgPicResizerActivity";
    /**
     * Replaced in onCreate by the shared gallery selection. Its size decides whether the pixel tab
     * is offered (one image) or only the percentage panel (several).
     */
    ArrayList<Image> selected_images_list = new ArrayList<>();
    /**
     * Holds two entries per selected image: even index 2k is the source path and odd index 2k+1
     * the planned output path. For two images that is [src0, out0, src1, out1]. The resize loop,
     * changeImageType and the final split into output and source lists all rely on this order.
     */
    ArrayList<Uri> ob_ModifiedImages = new ArrayList<>();
    /**
     * Scaled bitmap of the image being processed. saveResizeImage recycles it after writing, so
     * each pair must build a fresh one.
     */
    Bitmap main_bitmap;
    TextView tab_percentage, tab_pixel, et_compression;
    EditText pixel_width, pixel_height;
    LinearLayout llpercentage, llpixcel, done, ll_quality;
    LinearLayout card_percentage, card_pixcel;
    TickSeekBar percentage_seekbar, compression_seekbar;
    SharedPreferences prefs;
    private Spinner spinner2;
    LoadingImagesAsyncTask loadingImageAsync;
    ProgressDialog progress_Dialog_1;
    /**
     * 1 means the percentage panel is active and 2 the pixel panel. Done checks it to pick the
     * resize mode.
     */
    int selected_tab = 2;
    double percen = 0;
    TextView et_percentage;
    ToggleButton toggleButton, tb_deleteFile, tb_quality;
    LinearLayout imageViewBack;
    Dialog dialog;
    ImgRationAdapter imgRationAdapter;
    private Spinner spinner_formate;
    ImgTypeAdpaterImage imgTypeAdpaterImage;
    SharedPreferences.Editor editor;
    ProgressDialog progress_Dialog_2;
    ImageResizerAsyncTask imageResizerAsyncTask;
    /**
     * Screen width in pixels. Above 720, a longer preset list reaching 2550 is offered.
     */
    float screenWidth;
    TextView text_quality;
    TextView tab_pixel_line;
    TextView tab_percentage_line;

    onGetResizeInterface getResizeInterface;
    /**
     * Output file of the latest Compressor run, passed to skip_option right after it is made.
     */
    File compressedImage;
    CardView btn_imageType, customScale_dialog;
    /**
     * Quality given to Compressor. It stays 70 until the compression seekbar reports a value above
     * 1.
     */
    int quality_value = 70;
    boolean checkMemory = false;
    /**
     * True while the preset spinner drives the size and the width/height fields are locked. findID
     * sets it true at start.
     */
    boolean keepratio = false;
    boolean keepFileDelete = false;
    boolean keepQuality = false;
    /**
     * Turns on the Compressor pass after resizing. It is set by the quality toggle and also by
     * moving the compression seekbar.
     */
    boolean compression = false;
    /**
     * Format chosen in the format spinner (PNG, JPG or WEBP). Until one is chosen it matches none
     * of them, so compressFormat falls back to JPEG and changeImageType keeps each source's
     * extension.
     */
    String ImageType = " ";
    /**
     * Last preset index picked, restored when keep-ratio is switched back on.
     */
    int spinner_position;
    int position_result;

    /**
     * Collects only the source paths, in selection order.
     */
    ArrayList<Uri> ob_imageToCompress = new ArrayList<>();
    /**
     * Final output paths handed to ImgFirstPreview as file_path.
     */
    ArrayList<String> ob_ModifiedImages_new = new ArrayList<>();
    /**
     * Source paths handed over as origin_file_path, index-aligned with ob_ModifiedImages_new.
     */
    ArrayList<String> ob_OriginalImage = new ArrayList<>();
    /**
     * Snapshot of the resized paths, taken before ob_ModifiedImages_new is refilled with the
     * compressed ones.
     */
    ArrayList<String> ob_CopyOf_ModifiedImages_new = new ArrayList<>();

    /**
     * Runs parallel to ob_ModifiedImages: true beside each source entry, false beside each output
     * entry.
     */
    ArrayList<Boolean> ob_booleanList = new ArrayList<>();
    /**
     * Target size as {width, height}, fed to createScaledBitmap.
     */
    int[] resultHeightWidth;
    private int require_Width, require_Height;
    /**
     * Size of the first selected image after EXIF rotation. It bounds the pixel inputs and filters
     * the presets.
     */
    int f_origin_width, f_origin_height;
    /**
     * Preset widths offered in the spinner, later trimmed to those no wider than the first image.
     */
    ArrayList<Integer> keeprationList = new ArrayList<>();
    /**
     * Spinner labels: Default at position 0, then the preset widths as text.
     */
    ArrayList<String> keepRatioArr = new ArrayList<>();
    /**
     * Index of the preset picked last, kept static so it outlives this screen instance.
     */
    public static int selectedPreset=0;
    TextView tvNavAds;

    /**
     * Preloaded interstitial. It is null until loaded, after a failed load, and once shown.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;

    /**
     * Requests an interstitial. The callback stores it on success and clears it on failure, so
     * showInterstitialAd only ever sees a loaded ad or null.
     */
    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(this, getString(R.string.ad_manager_interstitial), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                        mAdManagerInterstitialAd = adManagerInterstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.i(TAG, adError.getMessage());
                        mAdManagerInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the preloaded interstitial if there is one, and otherwise only logs. It is called once
     * a resize has succeeded, just before this screen finishes.
     */
    private void showInterstitialAd() {
        if (mAdManagerInterstitialAd != null) {
            mAdManagerInterstitialAd.show(ImgPicResizerActivity.this);
            mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d(TAG, "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d(TAG, "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mAdManagerInterstitialAd = null;
                    Log.d(TAG, "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Initializes the ads SDK and loads one native ad. On load, the placeholder text is hidden and
     * the ad is drawn in the template on a fully transparent background.
     */
    private void showNativeAds() {
        MobileAds.initialize(this);

        AdLoader adLoader = new AdLoader.Builder(ImgPicResizerActivity.this, getString(R.string.ad_manager_native))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        tvNavAds.setVisibility(View.GONE);
                        ColorDrawable backgroundColor = new ColorDrawable(0x00FFFFFF);
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(backgroundColor).build();

                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                }).build();

        adLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * Called from Done before the resize starts. Any exception from the service lookup or the hide
     * call is swallowed.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();

            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the screen in a fixed order: bind views, start the ads, pick presets by screen width,
     * start the loader, wire listeners, then set the tab layout from the number of selected
     * images.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pic_resizer);
        // Must run before clickListener and the tab setup below, since both use the views it
        // binds.
        findID();

        // Bound before showNativeAds, whose load callback hides this view.
        tvNavAds = findViewById(R.id.tv_navads);

        showNativeAds();
        loadInterstitialAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Keeps the keyboard closed on entry. The width and height fields are locked anyway until
        // keep-ratio is turned off.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // Wider screens get ten presets up to 2550; the others get eight up to 1280.
        if (screenWidth > 720) {
            keeprationList = new ArrayList<>(Arrays.asList(256, 512, 720, 851, 1024, 1080, 1280, 1500, 1920, 2550));
        } else {
            keeprationList = new ArrayList<>(Arrays.asList(128, 256, 512, 720, 851, 1024, 1080, 1280));
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // Takes the shared gallery selection. The loader below reads it to build the source/output
        // pairs, so it must be set before execute.
        selected_images_list = Utils.selected_list_galley;
        loadingImageAsync = new LoadingImagesAsyncTask();
        // Runs asynchronously, so the pixel fields, size label and presets are filled only when it
        // finishes, not by the end of onCreate.
        loadingImageAsync.execute();

        Log.e("ZZZZZ__onPostExecute___", "onCreate: resize_activity");



        clickListener();
        pixel_height.setEnabled(false);
        // One image gets both panels with the pixel tab active. Several images get only the
        // percentage panel: the pixel panel and its card are hidden and the tab is retitled
        // Resize.
        if (selected_images_list.size() == 1) {
            llpercentage.setVisibility(View.GONE);
            card_percentage.setVisibility(View.VISIBLE);
            llpixcel.setVisibility(View.VISIBLE);
            card_pixcel.setVisibility(View.VISIBLE);
            selected_tab = 2;
            tab_pixel_line.setVisibility(View.VISIBLE);
            card_pi_per.setVisibility(View.VISIBLE);
        } else {
            tab_pixel_line.setBackgroundColor(getResources().getColor(R.color.white));
            tab_percentage_line.setBackgroundColor(getResources().getColor(R.color.white));
            llpercentage.setVisibility(View.VISIBLE);
            card_percentage.setVisibility(View.VISIBLE);
            card_pixcel.setVisibility(View.GONE);
            llpixcel.setVisibility(View.GONE);
            tab_percentage.setText("Resize");
            tab_percentage.setTextColor(getResources().getColor(R.color.colorPrimary));
            card_pi_per.setVisibility(View.GONE);
            selected_tab = 1;
        }

        // Order matters, because positions 0, 1 and 2 map to PNG, JPG and WEBP in onItemSelected.
        String[] item = {"PNG", "JPG", "WEBP"};
        spinner_formate.setOnItemSelectedListener(this);
        imgTypeAdpaterImage = new ImgTypeAdpaterImage(getApplicationContext(), item);
        spinner_formate.setAdapter(imgTypeAdpaterImage);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getResizeInterface = this;

        // This listener does nothing; Done reads the percentage straight from getProgress.
        percentage_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
            }
        });

        compression_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Progress of 0 or 1 is ignored and leaves the previous quality. Any higher value
                // also switches compression on, even with the quality toggle off.
                if (seekParams.progress > 1) {
                    quality_value = seekParams.progress;
                    compression = true;
                }
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
    }

    /**
     * Routes these views to onClick, which dispatches on view id. The back button has its own
     * listener.
     */
    private void clickListener() {
        tab_percentage.setOnClickListener(this);
        done.setOnClickListener(this);
        tab_pixel.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        tb_deleteFile.setOnClickListener(this);
        tb_quality.setOnClickListener(this);
        btn_imageType.setOnClickListener(this);
        customScale_dialog.setOnClickListener(this);
    }

    /**
     * Binds views and sets the starting toggle state: keep-ratio on, delete-original off, quality
     * off. Width and height are disabled and unfocusable, so at start their values come only from
     * the loader and the preset spinner.
     */
    private void findID() {
        card_pi_per = findViewById(R.id.card_pi_per);
        sp_select_size_bg = findViewById(R.id.sp_select_size_bg);
        actal_size = findViewById(R.id.actal_size);
        tab_percentage_line = findViewById(R.id.tab_percentage_line);
        tab_pixel_line = findViewById(R.id.tab_pixel_line);
        text_quality = findViewById(R.id.text_quality);
        ll_quality = findViewById(R.id.ll_quality);
        imageViewBack = findViewById(R.id.imageViewBack);

        spinner_formate = findViewById(R.id.spinner_formate);
        spinner2 = findViewById(R.id.spinner2);
        card_pixcel = findViewById(R.id.card_pixcel);
        card_percentage = findViewById(R.id.card_percentage);
        llpercentage = findViewById(R.id.llpercentage);
        llpixcel = findViewById(R.id.llpixcel);

        tab_pixel = findViewById(R.id.tab_pixel);
        tab_percentage = findViewById(R.id.tab_percentage);
        et_percentage = findViewById(R.id.et_percentage);
        percentage_seekbar = findViewById(R.id.percentage_seekbar);
        compression_seekbar = findViewById(R.id.compression_seekbar);

        done = findViewById(R.id.done);
        pixel_width = findViewById(R.id.et_width);
        pixel_height = findViewById(R.id.et_height);
        pixel_width.setEnabled(false);
        pixel_height.setEnabled(false);
        pixel_width.setFocusable(false);
        pixel_height.setFocusable(false);

        toggleButton = findViewById(R.id.toggleButton);
        tb_quality = findViewById(R.id.tb_quality);
        et_compression = findViewById(R.id.et_compress_seekbar);
        btn_imageType = findViewById(R.id.btn_imageType);
        tb_deleteFile = findViewById(R.id.tb_deleteFile);
        customScale_dialog = findViewById(R.id.customScale_dialog);

        tb_deleteFile.setChecked(false);
        tb_quality.setChecked(false);

        toggleButton.setChecked(true);
        keepratio = true;
        keepFileDelete = false;
        keepQuality = false;

        tb_quality.setBackgroundResource(R.drawable.off);
        tb_deleteFile.setBackgroundResource(R.drawable.off);
        toggleButton.setBackgroundResource(R.drawable.on);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tab_pixel:

                selected_tab = 2;
                tab_pixel_line.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tab_percentage_line.setBackgroundColor(getResources().getColor(R.color.white));

                tab_pixel.setTextColor(getResources().getColor(R.color.colorPrimary));
                tab_percentage.setTextColor(getResources().getColor(R.color.text_color));
                llpixcel.setVisibility(View.VISIBLE);
                llpercentage.setVisibility(View.GONE);
                break;

            // With several images only the percentage panel exists, so only the tab mode is set
            // and no panel is swapped.
            case R.id.tab_percentage:
                selected_tab = 1;
                Log.e("onClick_tab_per", "onClick: "+selected_images_list.size() );
                if (selected_images_list.size() == 1) {
                    tab_pixel_line.setBackgroundColor(getResources().getColor(R.color.white));
                    tab_percentage_line.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    tab_percentage.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tab_pixel.setTextColor(getResources().getColor(R.color.text_color));
                    llpixcel.setVisibility(View.GONE);
                    llpercentage.setVisibility(View.VISIBLE);

                } else {
                    tab_percentage_line.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;


            // Switching keep-ratio off locks the preset spinner and unlocks the fields for typing,
            // focusing width with the keyboard up. Switching it on locks the fields again and
            // rebuilds the spinner from keepRatioArr, re-selecting spinner_position so the fields
            // can be refilled from that preset.
            case R.id.toggleButton:

                if (keepratio) {
                    toggleButton.setBackgroundResource(R.drawable.off);
                    spinner2.setEnabled(false);
                    spinner2.setClickable(false);
                    spinner2.setAdapter(imgRationAdapter);
                    sp_select_size_bg.setBackgroundColor(Color.parseColor("#e1e2e4"));
                    keepratio = false;

                    pixel_width.setEnabled(true);
                    pixel_height.setEnabled(true);
                    pixel_height.setFocusableInTouchMode(true);
                    pixel_height.setFocusable(true);
                    pixel_width.setFocusableInTouchMode(true);
                    pixel_width.setFocusable(true);

                    pixel_width.requestFocus();
                    pixel_width.setSelection(pixel_width.getText().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pixel_width, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    spinner2.setEnabled(true);
                    spinner2.setClickable(true);
                    sp_select_size_bg.setBackgroundColor(Color.parseColor("#A22CDA"));

                    toggleButton.setBackgroundResource(R.drawable.on);

                    pixel_width.setEnabled(false);
                    pixel_height.setEnabled(false);
                    pixel_width.setFocusable(false);
                    pixel_height.setFocusable(false);

                    spinner2.setOnItemSelectedListener(this);
                    imgRationAdapter = new ImgRationAdapter(getApplicationContext(), keepRatioArr);
                    spinner2.setAdapter(imgRationAdapter);
                    spinner2.setSelection(spinner_position);
                    keepratio = true;
                }
                break;

            // Percentage mode sends the seekbar value as text, so 50 becomes "50". Pixel mode
            // sends "W * H", such as "1024 * 768", which ImageResizerAsyncTask splits back apart.
            case R.id.done:
                Log.e("XXX__check", "onClick: " + selected_images_list.size());
                Log.e("XXX__check", "onClick: " + selected_tab);
                hideKeyboard(this);
                if (selected_tab == 1) {
                    if (percentage_seekbar.getProgress() == 0) {
                        Toast.makeText(this, "enter percentage", Toast.LENGTH_SHORT).show();
                    } else {
                        getResizeInterface.getResize("percentage", ob_ModifiedImages, String.valueOf(percentage_seekbar.getProgress()));
                    }
                }

                if (selected_tab == 2) {
                    if (selected_images_list.size() == 1) {
                        // For one image both fields must be filled, and each side must lie between
                        // 100 and the original size. With a 4000 x 3000 source, width 1024 and
                        // height 768 pass, while height 3200 is rejected.
                        if (pixel_width.getText().length() == 0 || pixel_height.getText().length() == 0) {
                            pixel_height.setError("Enter Valid Height");
                            pixel_width.setError("Enter Valid width");
                        } else {
                            int height = Integer.parseInt(pixel_height.getText().toString());
                            int width = Integer.parseInt(pixel_width.getText().toString());

                            if (width < 100 || width > f_origin_width) {
                                pixel_width.setError("Enter Valid width");
                            } else if (height < 100 || height > f_origin_height) {
                                pixel_height.setError("Enter Valid Height");
                            } else {
                                getResizeInterface.getResize("PixelWidthHeight", ob_ModifiedImages, pixel_width.getText().toString() + " * " + pixel_height.getText().toString());
                            }
                        }
                    } else {
                        // With several images the field text is sent as it stands, without the
                        // range checks above.
                        getResizeInterface.getResize("PixelWidthHeight", ob_ModifiedImages, pixel_width.getText().toString() + " * " + pixel_height.getText().toString());
                    }
                }
                break;

            // The quality toggle drives keepQuality and compression together and shows or hides
            // the quality controls.
            case R.id.tb_quality:
                Log.e("keepQuality____", "onClick: " + keepQuality);
                if (keepQuality) {
                    tb_quality.setBackgroundResource(R.drawable.off);
                    keepQuality = false;
                    compression = false;
                    ll_quality.setVisibility(View.GONE);
                    text_quality.setVisibility(View.GONE);
                } else {
                    tb_quality.setBackgroundResource(R.drawable.on);
                    keepQuality = true;
                    compression = true;
                    ll_quality.setVisibility(View.VISIBLE);
                    text_quality.setVisibility(View.VISIBLE);
                }
                break;

            // Only records the choice. The flag is passed to ImgFirstPreview as keepFileDelete.
            case R.id.tb_deleteFile:

                if (keepFileDelete) {
                    tb_deleteFile.setBackgroundResource(R.drawable.off);
                    keepFileDelete = false;
                } else {
                    tb_deleteFile.setBackgroundResource(R.drawable.on);
                    keepFileDelete = true;
                }
                break;
        }
    }

    /**
     * Rewrites the extension of every output entry (odd index) in ob_ModifiedImages to match
     * ImageType, leaving sources untouched. For PNG, "/dir/IMG5.jpg" becomes "/dir/IMG5.png". When
     * ImageType is none of the three, the output takes its paired source's extension from index
     * i-1.
     */
    private void changeImageType() {

        File outputFile;
        // With no stored folderPath, the default app folder on external storage is used; otherwise
        // the stored path is used.
        if (prefs.getString("folderPath", null) == null && (prefs.getString("folderPath", "").equals(""))) {
            outputFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);

        } else {
            outputFile = new File(prefs.getString("folderPath", ""));
        }
        for (int i = 0; i < ob_ModifiedImages.size(); i++) {
            if (i % 2 != 0) {
                String path = ob_ModifiedImages.get(i).getPath();
                // The extension includes the dot and is taken from the last '.' in the path.
                String extension = path.substring(path.lastIndexOf("."));

                String outputFileName = "";
                if (ImageType.equals("JPG")) {
                    outputFileName = path.replace(extension, ".jpg");
                } else if (ImageType.equals("PNG")) {
                    outputFileName = path.replace(extension, ".png");
                } else if (ImageType.equals("WEBP")) {
                    outputFileName = path.replace(extension, ".webp");
                } else {
                    String previous = ob_ModifiedImages.get(i - 1).getPath();
                    String extension_pre = previous.substring(previous.lastIndexOf("."));
                    outputFileName = path.replace(extension, extension_pre);
                }
                ob_ModifiedImages.set(i, Uri.parse(outputFileName));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts a new resize task for each call. The list passed in is ob_ModifiedImages itself, so
     * the task writes to the output paths held there.
     */
    @Override
    public void getResize(String resize_type, ArrayList<Uri> uri_Array, String valueToCompress) {
        imageResizerAsyncTask = new ImageResizerAsyncTask(resize_type, uri_Array, valueToCompress);
        imageResizerAsyncTask.execute();
    }

    /**
     * Shared by both spinners, which are told apart by id. It first turns the shown item's text
     * white.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
        switch (parent.getId()) {
            case R.id.spinner2:
                Log.e("XXXX__onItemSelected", "onItemSelected: " + position);
                spinner_position = position;
                selectedPreset = spinner_position;
                // Position 0 (Default) restores the original size.
                if (position == 0) {
                    pixel_width.setText(f_origin_width + "");
                    pixel_height.setText(f_origin_height + "");
                } else {
                    String selectedText = keepRatioArr.get(position);
                    // split takes a regex, and " * " matches one or more spaces, so "1024 * 768"
                    // gives ["1024", "*", "768"], with width at index 0 and height at index 2. A
                    // width-only label such as "1024" gives just ["1024"].
                    String[] parts = selectedText.split(" * ");
                    Log.e("tag____tag", "onItemSelected: " + parts.toString());
                    if (keepratio) {
                        pixel_width.setText(Integer.parseInt(parts[0]) + "");
                        // Height follows the original aspect ratio with integer division. Preset
                        // 1024 on a 4000 x 3000 image gives 1024 * 3000 / 4000 = 768.
                        int getHeight = (Integer.parseInt(parts[0]) * f_origin_height) / f_origin_width;
                        pixel_height.setText(getHeight + "");
                    } else {
                        pixel_width.setText(Integer.parseInt(parts[0]) + "");
                        pixel_height.setText(Integer.parseInt(parts[2]) + "");
                    }
                }
                break;

            case R.id.spinner_formate:

                // Stores the lowercase format in preferences, which the loader reads on the next
                // visit, and updates the planned output names now.
                if (position == 0) {
                    ImageType = "PNG";
                    editor.putString("imageType", "png");
                    changeImageType();

                } else if (position == 1) {
                    ImageType = "JPG";
                    editor.putString("imageType", "jpg");
                    changeImageType();
                } else {
                    ImageType = "WEBP";
                    editor.putString("imageType", "webp");
                    changeImageType();
                }
                editor.apply();

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Resizes every source/output pair in the background and returns whether the last saved pair
     * succeeded. onPostExecute then opens the preview or shows an error.
     */
    private class ImageResizerAsyncTask extends AsyncTask<String, String, Boolean> {
        String resize_type = "";
        ArrayList<Uri> uri_Array;
        String valueResize = "";

        public ImageResizerAsyncTask(String resize_type, ArrayList<Uri> uri_Array, String valueToCompress) {
            this.resize_type = resize_type;
            this.uri_Array = uri_Array;
            this.valueResize = valueToCompress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_Dialog_2 = new ProgressDialog(ImgPicResizerActivity.this);
            progress_Dialog_2.setMessage("Resizing..." + String.format("%.0f", percen) + "%");

            progress_Dialog_2.setMessage("Please wait...");
            // Non-cancelable, so the screen stays blocked until the task ends and onPostExecute
            // dismisses it.
            progress_Dialog_2.setCancelable(false);
            progress_Dialog_2.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            try {
                // Steps over sources only (0, 2, 4 and so on); each source's output sits at i+1.
                for (int i = 0; i < uri_Array.size(); i = i + 2) {
                    if (uri_Array.get(i) != null) {
                        Bitmap bitmap_original = setImageBitmap(uri_Array.get(i));
                        if (bitmap_original != null) {
                            int ow = bitmap_original.getWidth();
                            int oh = bitmap_original.getHeight();
                            if (resize_type.equals("percentage")) {
                                // Percentage scales both sides before the helper adjusts them. 50
                                // on 4000 x 3000 gives 2000 x 1500 as the requested size.
                                int resizePercent = Integer.parseInt(valueResize.replace("%", ""));
                                resultHeightWidth = ImgResizerUtil.getSizeUsingRatio(ow, oh, (ow * resizePercent) / 100, (oh * resizePercent) / 100);

                                Log.e("tag_check___", "doInBackground__height_width: " + resultHeightWidth.toString());

                            } else {
                                // "1024 * 768" splits to ["1024", "*", "768"], so width is index 0
                                // and height is index 2.
                                String[] result_String = valueResize.split(" * ");
                                require_Width = Integer.parseInt(result_String[0]);
                                require_Height = Integer.parseInt(result_String[2]);
                                resultHeightWidth = new int[]{require_Width, require_Height};
                            }

                            try {
                                // filter=false scales without bilinear filtering. Any failure
                                // leaves main_bitmap null, which makes saveResizeImage return
                                // false.
                                main_bitmap = Bitmap.createScaledBitmap(bitmap_original, resultHeightWidth[0], resultHeightWidth[1], false);
                            } catch (Exception e) {
                                main_bitmap = null;

                            }
                        }
                        // A save happens whenever the source decoded, into its paired output slot.
                        // result is reassigned for each pair, so the returned value is that of the
                        // last pair saved.
                        if (bitmap_original != null) {

                            position_result=i+1;
                            result = saveResizeImage(main_bitmap,position_result);

                        }
                    } else {
                        if (main_bitmap != null) {

                            position_result=i;
                            result = saveResizeImage(main_bitmap, i);

                            Log.e("tag_check___", "doInBackground__save_image__2: " + result);
                        }
                    }
                }

                // Splits the pairs apart: odd entries (outputs) go to ob_ModifiedImages_new and
                // even entries (sources) go to ob_OriginalImage. The two lists stay index-aligned
                // for ImgFirstPreview. Both are emptied first, as Done may be pressed again after a
                // failed resize.
                ob_ModifiedImages_new.clear();
                ob_OriginalImage.clear();
                if (ob_ModifiedImages.size() != 0) {
                    for (int j = 0; j < ob_ModifiedImages.size(); j++) {

                        if (j % 2 != 0) {
                            ob_ModifiedImages_new.add(String.valueOf(ob_ModifiedImages.get(j)));
                        } else {
                            ob_OriginalImage.add(String.valueOf(ob_ModifiedImages.get(j)));
                        }
                    }
                }

                // compression

                if (compression) {
                    // With compression on, the resized files are handed to Compressor, re-encoded
                    // in the chosen format into a temp folder, and then copied out by skip_option.
                    // ob_ModifiedImages_new is cleared here and refilled by skip_option with the
                    // final paths.
                    ob_CopyOf_ModifiedImages_new.clear();
                    ob_CopyOf_ModifiedImages_new.addAll(ob_ModifiedImages_new);
                    ob_ModifiedImages_new.clear();
                    // Temp folder for Compressor output, under the same parent as the default
                    // output folder. skip_option moves each file out of it and deletes it.
                    File f = new File(Environment.getExternalStorageDirectory() + "/"
                            + getString(R.string.folder_name), "/" + "temp");

                    f.mkdirs();
                    Log.e("XXX_check__", "doInBackground__compression__2: " + quality_value);
                    for (int c = 0; c < ob_CopyOf_ModifiedImages_new.size(); c++) {
                        try {

                            // The bounds are the resized file's own size, so compression keeps it.
                            BitmapFactory.Options bounds = new BitmapFactory.Options();
                            bounds.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(ob_CopyOf_ModifiedImages_new.get(c), bounds);
                            compressedImage = new Compressor(ImgPicResizerActivity.this)
                                    .setMaxWidth(bounds.outWidth)
                                    .setMaxHeight(bounds.outHeight)
                                    .setQuality(quality_value)
                                    .setCompressFormat(compressFormat())
                                    .setDestinationDirectoryPath(f.getAbsolutePath())
                                    .compressToFile(new File(ob_CopyOf_ModifiedImages_new.get(c).toString()));

                        } catch (Exception e) {
                            // The resized file stays as this image's result.
                            ob_ModifiedImages_new.add(ob_CopyOf_ModifiedImages_new.get(c));
                            continue;
                        }
                        // Once the compressed copy exists, the uncompressed resized file is
                        // removed and the media scanner is told about its path, so galleries drop
                        // it.
                        if (new File(ob_CopyOf_ModifiedImages_new.get(c)).exists()) {
                            new File(ob_CopyOf_ModifiedImages_new.get(c)).delete();
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(ob_CopyOf_ModifiedImages_new.get(c)))));
                        }
                        // Copies the compressed file to the output folder and appends the final
                        // path to ob_ModifiedImages_new.
                        skip_option(compressedImage.getAbsolutePath());
                    }
                }
            } catch (Error e) {
                result = false;
            } catch (Exception ee) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progress_Dialog_2.dismiss();
            // Success opens the preview with outputs and sources, shows the interstitial, and
            // finishes so Back does not return to this screen.
            if (result) {
                Intent intent = new Intent(ImgPicResizerActivity.this, ImgFirstPreview.class);
                intent.putStringArrayListExtra("file_path", ob_ModifiedImages_new);
                intent.putStringArrayListExtra("origin_file_path", ob_OriginalImage);
                intent.putExtra("keepFileDelete", keepFileDelete);
                startActivity(intent);
                showInterstitialAd();
                finish();
            } else {
                // OK only closes the dialog. The pairs and settings stay, so the user can change
                // the size and press Done again.
                AlertDialog.Builder builder = new AlertDialog.Builder(ImgPicResizerActivity.this);
                builder.setMessage("The resolution of the image is too large for resize ")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Builds the source/output pairs in the background, then fills the size fields and presets on
     * the main thread.
     */
    public class LoadingImagesAsyncTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            progress_Dialog_1 = new ProgressDialog(ImgPicResizerActivity.this);
            progress_Dialog_1.setMessage("Please wait...");
            progress_Dialog_1.setCancelable(false);
            progress_Dialog_1.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            File outputFile_default;
            if (prefs.getString("folderPath", null) == null && (prefs.getString("folderPath", "").equals(""))) {
                outputFile_default = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);


            } else {
                outputFile_default = new File(prefs.getString("folderPath", ""));

            }
            // One timestamp is shared by the whole batch, and each output name appends the
            // selection index, as in IMG<millis>0 and IMG<millis>1.
            String mName = "IMG" + System.currentTimeMillis();
            for (int i = 0; i < selected_images_list.size(); i++) {
                String path = selected_images_list.get(i).getPath();
                ob_ModifiedImages.add(Uri.parse(path));
                ob_imageToCompress.add(Uri.parse(path));
                ob_booleanList.add(true);

                String extention = "";
                // A jpg or png format stored on an earlier visit decides the extension. Otherwise,
                // webp included, the source's own extension is kept until changeImageType runs.
                if (prefs.getString("imageType", "").equals("jpg")) {
                    extention = ".jpg";
                } else if (prefs.getString("imageType", "").equals("png")) {
                    extention = ".png";
                } else {
                    extention = path.substring(path.lastIndexOf("."));
                }
                Log.e("image_check___", "doInBackground___2: " + Uri.parse(outputFile_default.getPath() + File.separator + mName + i + extention));
                // Added right after its source, which keeps the even/odd pairing.
                ob_ModifiedImages.add(Uri.parse(outputFile_default.getPath() + File.separator + mName + i + extention));
                ob_booleanList.add(false);

            }

            // Posted to the main thread before doInBackground returns, so it runs ahead of
            // onPostExecute, which builds the spinner from keepRatioArr. Only the first image is
            // decoded, and its size stands for the whole batch.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (selected_images_list.get(0) != null) {
                        Log.e("path_single_image", "run: " + Uri.parse(selected_images_list.get(0).getPath()));
                        // A failed decode shows a message and leaves the screen.
                        Bitmap bitmap_original = setImageBitmap(Uri.parse(selected_images_list.get(0).getPath()));
                        if (bitmap_original != null) {
                            f_origin_width = bitmap_original.getWidth();
                            f_origin_height = bitmap_original.getHeight();
                        } else {
                            Toast.makeText(ImgPicResizerActivity.this, "something went wrong..", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    }
                    pixel_width.setText(f_origin_width + "");
                    pixel_height.setText(f_origin_height + "");
                    actal_size.setText(f_origin_width + " X " + f_origin_height);

                    keepRatioArr.add("Default");
                    // Keeps only presets no wider than the image. A 1200 px wide image on a wide
                    // screen gets Default, 256, 512, 720, 851, 1024 and 1080.
                    for (int i = 0; i < keeprationList.size(); i++) {
                        if (keeprationList.get(i) <= f_origin_width) {
                            keepRatioArr.add(keeprationList.get(i) + "");
                        }
                    }
                }
            });
            return "yes";
        }

        @Override
        protected void onPostExecute(String aVoid) {
            // The adapter is set up only if the dialog is still showing.
            if (progress_Dialog_1.isShowing()) {
                progress_Dialog_1.dismiss();
                spinner2.setOnItemSelectedListener(ImgPicResizerActivity.this);
                imgRationAdapter = new ImgRationAdapter(getApplicationContext(), keepRatioArr);
                spinner2.setAdapter(imgRationAdapter);
            }
        }
    }

    /**
     * Writes finalBitmap to the output path stored at index i of ob_ModifiedImages, creating the
     * resolved output folder if needed. It returns the compress result, or false on any exception
     * or out-of-memory error.
     */
    public boolean saveResizeImage(Bitmap finalBitmap, int i) {
        FileOutputStream fileOutputStream = null;
        try {
            File outputFile_default;
            if (prefs.getString("folderPath", null) == null && (prefs.getString("folderPath", "").equals(""))) {
                outputFile_default = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);

            } else {
                outputFile_default = new File(prefs.getString("folderPath", ""));

            }
            // Writing is attempted only if the folder exists or can be created.
            if (outputFile_default.exists() || outputFile_default.mkdirs()) {
                // The file path comes from the pair list, not from outputFile_default. The folder
                // check above only makes sure the resolved folder exists.
                String getFilePath = String.valueOf(ob_ModifiedImages.get(i));
                File thumbnail_file_path = new File(getFilePath);
                try {
                    if (!thumbnail_file_path.exists()) {
                        thumbnail_file_path.createNewFile();
                    }
                    Log.i("type", "-->picturefile " + thumbnail_file_path);
                    fileOutputStream = new FileOutputStream(thumbnail_file_path);
                    Log.e("type", "-->else");
                    // Encodes in the chosen format, at quality 80 where the format has one. The
                    // bitmap is recycled after writing, so callers must not draw or save it again.
                    boolean bln = finalBitmap.compress(compressFormat(), 80, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The media scanner broadcast makes the new file visible to gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(thumbnail_file_path)));
                    finalBitmap.recycle();
                    return bln;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("testing", "Exception" + e.getMessage());
                    return false;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.i("testing", "Exception" + e.getMessage());
                    return false;
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            } else {
                return false;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            Log.i("testing", "Exception" + ee.getMessage());
            return false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            return false;
        }
    }

    /**
     * Decodes the file at path into a bitmap turned upright by its EXIF orientation tag. It
     * returns null when the file cannot be read, after Bitmap_null has left the screen. An
     * unrotated file that BitmapFactory cannot decode also yields null.
     */
    public Bitmap setImageBitmap(Uri path) {
        Bitmap bitmap = null;
        try {
            // The Uri is turned back into its string and read as a file path.
            File imagefile = new File(String.valueOf(path));
            int angle = 0;
            int orientation;
            ExifInterface exif = new ExifInterface(imagefile.getPath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // The three rotated EXIF orientations turn the image by 90, 180 and 270 degrees.
            // Mirrored orientations are left at angle 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }
            Log.e("orientation", "setDrawViewBitmap: " + orientation);
            Log.e("orientation", "angle: " + angle);
            if (angle != 0) {
                Matrix mat = new Matrix();
                mat.postRotate(angle);
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Rotated images are decoded at full size, like unrotated ones: 4000 x 3000 becomes
                // 3000 x 4000 after turning. The size shown to the user and checked in the pixel
                // tab comes from this result.
                option.inSampleSize = 1;
                Bitmap b_original;
                try (FileInputStream stream = new FileInputStream(imagefile)) {
                    b_original = BitmapFactory.decodeStream(stream, null, option);
                }
                // filter=true smooths the rotated result.
                bitmap = Bitmap.createBitmap(b_original, 0, 0, b_original.getWidth(), b_original.getHeight(), mat, true);
            } else {
                BitmapFactory.Options option = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(String.valueOf(path), option);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Bitmap_null();
        } catch (IOException e) {
            e.printStackTrace();
            Bitmap_null();
        }
        return bitmap;
    }

    /**
     * The encoding for the output format chosen in the format spinner; JPEG until one is chosen.
     */
    private Bitmap.CompressFormat compressFormat() {
        if (ImageType.equals("PNG")) {
            return Bitmap.CompressFormat.PNG;
        } else if (ImageType.equals("WEBP")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Leaves the screen through onBackPressed, then shows a short failure message.
     */
    public void Bitmap_null() {
        onBackPressed();
        Toast.makeText(this, "something went to wrong..", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the Compressor output at saveImagePath into the default app folder under a new
     * timestamped name, tells the media scanner and appends the path to ob_ModifiedImages_new. The
     * temp file is deleted afterwards in every case. On IOException no path is added for that
     * image.
     */
    public void skip_option(String saveImagePath) {

        try {
            File in = new File(saveImagePath);
            // Always writes into the default app folder, whatever folderPath holds. The name
            // follows ImageType, and anything other than PNG or JPG gets .webp. Compressor has
            // already written the content in the chosen format.
            File output = new File(Environment.getExternalStorageDirectory() + "/"
                    + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
            String root = output.getAbsolutePath();

            File wallpaperDirectory = new File(root);
            if (!wallpaperDirectory.exists()) {
                wallpaperDirectory.mkdirs();
            }
            String root1 = " ";
            Log.e("ImageType", "skip_option: " + ImageType);
            if (ImageType.equalsIgnoreCase("PNG")) {
                root1 = root + File.separator + "IMG" + System.currentTimeMillis() + ".png";
            } else if (ImageType.equalsIgnoreCase("JPG")) {
                root1 = root + File.separator + "IMG" + System.currentTimeMillis() + ".jpg";
            } else {
                root1 = root + File.separator + "IMG" + System.currentTimeMillis() + ".webp";
            }

            File output2 = new File(root1);
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(output2)) {
                // Copies in 1 KB chunks until read reports the end of the stream.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(root1))));
            ob_ModifiedImages_new.add(output2.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        new File(saveImagePath).delete();
    }
}
