/*
 * Shows one image from a file path passed as the intent's data string, together with its size,
 * dimensions and file name, and offers sharing through a FileProvider and deletion after
 * confirmation. The "from" extra decides the flow. With "creation", a delete also removes the
 * entry at "position" from ImgMyCreation.saveimageList and Utils.selected and returns to the list,
 * and back may show an interstitial ad. Otherwise a delete opens a new ImgMyCreation. Back first
 * checks the counters in the "app_rater" preferences to decide whether to show a rating prompt
 * instead of leaving.
 */
package com.melreren.sizereduce.imgactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.melreren.sizereduce.AppRater;
import com.melreren.sizereduce.R;
import com.melreren.sizereduce.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

public class ImgPreviewActivity extends AppCompatActivity {

    LinearLayout ic_back;
    LinearLayout share;
    RoundedImageView image_preview;
    LinearLayout delete;
    /**
     * path must be a plain filesystem path: it feeds both the image view and new File() for
     * sharing and deleting. from must be present, since it is compared without a null check.
     */
    String path, HW, from;
    TextView txt_size, txt_height_width, txt_path;
    /**
     * Index into ImgMyCreation.saveimageList, read only when from is "creation"; -1 otherwise.
     */
    int item_position = -1;
    private AdManagerAdView adView;
    private AdManagerInterstitialAd mAdManagerInterstitialAd;

    String TAG = "adsmanager";
    private FrameLayout adContainerView;

    /**
     * With no first-launch time stored, or at least 24 hours (86,400,000 ms) after
     * launch_date_time while total_launch_count is at most 3, never_count at most 1 and rate_count
     * at most 2, it shows the rating prompt. Those branches do not close this activity. Every
     * other case leaves the screen.
     */
    @Override
    public void onBackPressed() {

        SharedPreferences app_launch = this.getSharedPreferences("app_rater", MODE_PRIVATE);
        int app_launched_count = app_launch.getInt("total_launch_count", 1);
        int never_count = app_launch.getInt("never_count",1);
        int remindme_count = app_launch.getInt("rate_count",1);


        Long intiallaunch_time = app_launch.getLong("first_launch_date_time", 0);
        Long rate_time = app_launch.getLong("launch_date_time", 0);

        if (intiallaunch_time == 0) {
            Log.d("abcdfgg", "onCreate: "+rate_time + 86400000);
            AppRater.app_launched(this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
        } else if (System.currentTimeMillis() >= rate_time + 86400000){
            if (app_launched_count <= 3) {
                if (never_count <= 1) {
                    if (remindme_count <= 2) {
                        AppRater.app_launched(this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
                    }else {
                        // On the creation path the interstitial is shown while leaving, and
                        // finish() is called in addition to the default back handling.
                        if (from.equalsIgnoreCase("creation")) {
                            super.onBackPressed();
                            showInterstitialAd();
                            finish();
                        } else {
                            super.onBackPressed();
                        }

                    }
                }else {
                    if (from.equalsIgnoreCase("creation")) {
                        super.onBackPressed();
                        showInterstitialAd();
                        finish();
                    } else {
                        super.onBackPressed();
                    }

                }
            }else {
                if (from.equalsIgnoreCase("creation")) {
                    super.onBackPressed();
                    showInterstitialAd();
                    finish();
                } else {
                    super.onBackPressed();
                }

            }
        }else {
            if (from.equalsIgnoreCase("creation")) {
                super.onBackPressed();
                showInterstitialAd();
                finish();
            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * Loads an interstitial ahead of time, from onCreate. The reference is set only on success and
     * reset to null on failure, so showInterstitialAd can just test it.
     */
    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(this, getString(R.string.ad_manager_interstitial), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The mAdManagerInterstitialAd reference will be null until
                        // an ad is loaded.
                        mAdManagerInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mAdManagerInterstitialAd = null;
                    }
                });

    }

    /**
     * If no ad has loaded yet, nothing is shown and back proceeds without one.
     */
    private void showInterstitialAd() {
        if (mAdManagerInterstitialAd != null) {
            mAdManagerInterstitialAd.show(ImgPreviewActivity.this);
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Same banner setup as in ImgMyCreation: initialize the SDK, create and add the view, then
     * load.
     */
    private void loadBannerAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);

        adContainerView = findViewById(R.id.ad_view_container);

        // Create an ad view and set its ad unit ID.
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.ad_manager_banner));
        adContainerView.addView(adView);
        loadBanner();
    }

    /**
     * Here the fallback size is the 320x100 large banner.
     */
    private void loadBanner() {
        // Create an ad request.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view, with a large banner as fallback.
        adView.setAdSizes(adSize, AdSize.LARGE_BANNER);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    /**
     * Screen width in pixels divided by density gives the width in dp; for example, 1440 px at
     * density 3.5 gives 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Both ads start loading before the views are filled from the intent extras "from",
     * "hieghtwidh", "size" and optionally "position".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        loadBannerAds();
        loadInterstitialAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.colorPrimary));
        }

        txt_height_width = findViewById(R.id.txt_height_width);
        txt_size = findViewById(R.id.txt_size);
        txt_path = findViewById(R.id.txt_path);
        image_preview = findViewById(R.id.image_preview);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        ic_back = findViewById(R.id.ic_back);
        Intent intent = getIntent();
        // Read from the intent data, not an extra; a null here fails at the substring call below.
        path = intent.getDataString();

        Log.e("perview_path", "onCreate: " + path);

        from = intent.getStringExtra("from");
        image_preview.setImageURI(Uri.parse(path));
        HW = intent.getStringExtra("hieghtwidh");
        txt_size.setText(intent.getStringExtra("size"));

        // Keeps only the text after the last slash, e.g. "/storage/x/img_01.jpg" becomes
        // "img_01.jpg".
        String ph = path.substring(path.lastIndexOf("/") + 1);
        txt_path.setText(ph);
        // The creation list's resolution strings already end in " px " (see getingFile), so only
        // other callers get " px" appended, e.g. "800 x 600" becomes "800 x 600 px".
        if (from.equalsIgnoreCase("creation")) {

            item_position = intent.getIntExtra("position", -1);

        } else {
            HW = HW + " px";
        }

        txt_height_width.setText(HW);

        Log.e("perview_path", "onCreate____1: " + ph);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_link = getResources().getString(R.string.app_name);
                Intent share = new Intent(Intent.ACTION_SEND);

                share.putExtra(Intent.EXTRA_SUBJECT, str_link);

                // The authority must match a provider declared in the manifest; the resulting
                // content URI lets the receiving app read the file.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.melreren.sizereduce.provider", new File(ImgPreviewActivity.this.path));
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share image"));

            }
        });

        // Deletes the file after a Yes and then leaves the screen by a route that depends on where
        // the preview was opened from.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                                // Notifies the media scanner so that galleries drop the deleted
                                // file.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                            }
                            if (from.equalsIgnoreCase("creation")) {

                                // The selection set is updated before the list entry is removed,
                                // because the removal shifts later indexes and item_position would
                                // then point elsewhere.
                                if (ImgMyCreation.saveimageList.get(item_position).isChecked()) {
                                    Utils.selected.remove(ImgMyCreation.saveimageList.get(item_position));
                                }

                                ImgMyCreation.saveimageList.remove(item_position);

                                finish();
                                // Calls the default back handling directly, skipping the rating
                                // and ad logic in this class's onBackPressed.
                                superBack();


                            } else {
                                // When the preview was not opened from the list, a new
                                // ImgMyCreation is started so that it rescans the folder.
                                Intent intent = new Intent(ImgPreviewActivity.this, ImgMyCreation.class);
                                startActivity(intent);
                                finish();
                            }


                        }

                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(ImgPreviewActivity.this, R.style.MyDialogTheme)
                        .setMessage("Delete this image?")
                        .setPositiveButton("Yes", onClickListener)
                        .setNegativeButton("No", onClickListener);

                builder.show();

            }
        });

    }

    /**
     * Exposes the default back behaviour so that the dialog listener can bypass this class's
     * override.
     */
    public void superBack(){
        super.onBackPressed();
    }


}
