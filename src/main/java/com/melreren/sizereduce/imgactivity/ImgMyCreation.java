/*
 * Lists the images saved in one folder on external storage as a two-column grid, lets the user
 * select several of them and delete the chosen files after a confirmation. A background task scans
 * the folder, builds one Image per file (path, modification date, size text and pixel dimensions)
 * and sorts them newest first. Then it hands the list to MyCreationAdapter and registers this
 * activity as the adapter's click callback. The static saveimageList is also edited by
 * ImgPreviewActivity, so onResume refreshes the grid and the button states on return.
 * Utils.selected is cleared after a bulk delete.
 */
package com.melreren.sizereduce.imgactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melreren.sizereduce.ImgMainActivity;
import com.melreren.sizereduce.ImgMainUtil;
import com.melreren.sizereduce.ImgResizerUtil;
import com.melreren.sizereduce.Interface.CreationItmeClick;
import com.melreren.sizereduce.R;
import com.melreren.sizereduce.Utils;
import com.melreren.sizereduce.imgadapter.MyCreationAdapter;
import com.melreren.sizereduce.pickimg.Image;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Swaps the check_all and remove_all buttons so that check_all shows only while every listed image
 * is selected; the comparison in onResume follows the same rule.
 */
public class ImgMyCreation extends Activity implements CreationItmeClick {
    /**
     * Static so that ImgPreviewActivity can remove an entry by grid position while this activity
     * is still on the back stack; each onCreate replaces it with a fresh list.
     */
    public static ArrayList<Image> saveimageList;
    ImageView btn_back, check_all, remove_all;
    RecyclerView mRecyclerView;
    LinearLayout rel_text, delete, progress_layout, ll_recyclerview;
    SharedPreferences prefs;
    int screenWidth;
    File[] listFile;
    TextView toolbar_title;
    MyCreationAdapter myCreationAdapter;

    private AdManagerAdView adView;
    private FrameLayout adContainerView;

    /**
     * Wires the views, starts the banner ad and the asynchronous folder scan, then attaches the
     * click handlers. The handlers that call the adapter rely on myCreationAdapter, which stays
     * null until the scan finishes with at least one image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation);
        loadBannerAds();
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
        // Must exist before GetList runs, because getingFile begins by clearing this list on the
        // background thread.
        saveimageList = new ArrayList<>();
        progress_layout = findViewById(R.id.progress_layout);
        check_all = findViewById(R.id.check_all);
        remove_all = findViewById(R.id.remove_all);
        delete = findViewById(R.id.delete);
        ll_recyclerview = findViewById(R.id.ll_recyclerview);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels - ImgResizerUtil.dpToPx(this, 15);
        btn_back = findViewById(R.id.btn_back);
        rel_text = findViewById(R.id.rel_text);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setHasFixedSize(true);

        // Scanning and decoding image bounds can be slow, so it runs off the main thread; the grid
        // is filled in onPostExecute.
        new GetList().execute();


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Calls the adapter with true and shows check_all, the state that onResume uses when every
        // item is selected.
        remove_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_all.setVisibility(View.VISIBLE);
                remove_all.setVisibility(View.GONE);
                //------------------- Get Selected Image_list ------------------
                Log.d("select_image_list", "onClick____:  " + myCreationAdapter.getSelect_remove(true).size());
            }
        });
        // The reverse of remove_all: calls the adapter with false and shows remove_all again.
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_all.setVisibility(View.GONE);
                remove_all.setVisibility(View.VISIBLE);
                //------------------- Remove Selected Image_list ------------------
                Log.d("select_image_list", "onClick____:  " + myCreationAdapter.getSelect_remove(false).size());
            }
        });

        // With nothing selected only a toast is shown; otherwise a Yes/No dialog guards the file
        // deletion.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myCreationAdapter.getSelected().size() != 0) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only "Yes" deletes; "No" just closes the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                delete();
                                Log.e("listFile_length", "onClick: " + saveimageList.size());
                                // After deletion an empty list gets the same layout as
                                // SetEmptyScreen. Otherwise the selection was cleared by delete(),
                                // so remove_all, not check_all, is the button shown.
                                if (saveimageList.size() == 0) {
                                    Log.e("listFile_length", "onClick: " + saveimageList.size());
                                    ll_recyclerview.setVisibility(View.GONE);
                                    rel_text.setVisibility(View.VISIBLE);
                                    delete.setVisibility(View.GONE);
                                    check_all.setVisibility(View.GONE);
                                    remove_all.setVisibility(View.GONE);
                                } else {
                                    delete.setVisibility(View.VISIBLE);
                                    check_all.setVisibility(View.GONE);
                                    remove_all.setVisibility(View.VISIBLE);
                                    rel_text.setVisibility(View.GONE);
                                    ll_recyclerview.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    };
                    // Not cancelable, so the dialog closes only through Yes or No, and both go to
                    // the same listener.
                    new AlertDialog.Builder(ImgMyCreation.this, R.style.MyDialogTheme)
                            .setMessage("Delete this images?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", onClickListener)
                            .setNegativeButton("No", onClickListener)
                            .show();
                } else {
                    Toast.makeText(ImgMyCreation.this, "Select at least one image ", Toast.LENGTH_LONG).show();
                }


            }
        });

    }

    /**
     * The SDK is initialized before the AdManagerAdView is created and added to its container;
     * loadBanner then sizes the view and requests the ad.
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
     * Offers the adaptive size first and the standard 320x50 banner as a second accepted size.
     */
    private void loadBanner() {
        // Create an ad request.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view, with a standard banner as fallback.
        adView.setAdSizes(adSize, AdSize.BANNER);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }
    /**
     * Converts the screen width from pixels to dp, which the adaptive size API expects. For
     * example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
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
     * Coming back from ImgPreviewActivity, the static list may have lost an entry, so the grid is
     * redrawn and the buttons are recomputed. When the count equals the selected count, all items
     * are selected and check_all is shown; an emptied list switches to the empty screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if(myCreationAdapter != null){
            myCreationAdapter.notifyDataSetChanged();
            if (saveimageList.size() > 0) {
                delete.setVisibility(View.VISIBLE);
                if (saveimageList.size() == myCreationAdapter.getSelected().size()) {
                    check_all.setVisibility(View.VISIBLE);
                    remove_all.setVisibility(View.GONE);
                } else {
                    check_all.setVisibility(View.GONE);
                    remove_all.setVisibility(View.VISIBLE);
                }
            } else {
                SetEmptyScreen();
            }
        }

    }


    /**
     * Back first clears an active selection and stays on this screen; only a second press with
     * nothing selected, an empty list or no adapter leaves through BackActivity.
     */
    @Override
    public void onBackPressed() {
        if(myCreationAdapter !=null) {
            if (saveimageList.size() > 0) {
                if (myCreationAdapter.getSelected().size() > 0) {
                    check_all.setVisibility(View.GONE);
                    remove_all.setVisibility(View.VISIBLE);
                    myCreationAdapter.getSelect_remove(false);
                    myCreationAdapter.notifyDataSetChanged();
                } else {
                    BackActivity();
                }
            } else {
                BackActivity();
            }
        }else{
            BackActivity();
        }

    }

    /**
     * Callback from the adapter through CreationItmeClick; true means every item is now selected
     * and check_all is shown, false shows remove_all.
     */
    @Override
    public void Select_all(Boolean is_select_all) {
        if (is_select_all) {
            check_all.setVisibility(View.VISIBLE);
            remove_all.setVisibility(View.GONE);
        } else {
            check_all.setVisibility(View.GONE);
            remove_all.setVisibility(View.VISIBLE);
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
     * Glide's clearDiskCache must run on a background thread, so this Runnable is meant to be
     * handed to one rather than run on the main thread.
     */
    class Destroy implements Runnable {

        @Override
        public void run() {
            try {
                Glide.get(ImgMyCreation.this).clearDiskCache();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes every selected image from the list and deletes its file if it still exists. It then
     * clears Utils.selected and redraws the grid, so no item is selected afterwards.
     */
    public void delete() {

        ArrayList<Image> selected_last = myCreationAdapter.getSelected();
        Log.e("select_image_list", "onClick:  " + selected_last.size());
        Log.e("select_image_list", "onClick:  " + Utils.selected.size());

        for (int i = 0; i < selected_last.size(); i++) {
            Image image = selected_last.get(i);
            // Removes by equals, so this finds the entry only if the adapter returns the same
            // Image objects, or equal ones, that are held in saveimageList.
            saveimageList.remove(image);
            File file = new File(image.getPath());
            if (file.exists()) {
                file.delete();
                // Tells the media scanner about the removed path so that gallery apps stop showing
                // the deleted image.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(image.getPath()))));
            }
        }

        Utils.selected.clear();
        myCreationAdapter.notifyDataSetChanged();

    }

    /**
     * Shows progress_layout while scanning and, when done, either builds the adapter or shows the
     * empty screen.
     */
    private class GetList extends AsyncTask<Void, Void, Void> {
        ProgressDialog pdLoading = new ProgressDialog(ImgMyCreation.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show the progress layout while loading
            progress_layout.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reassigns the shared static field with the list that getingFile filled and returned.
            saveimageList = getingFile();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress_layout.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
            // The adapter is created only for a non-empty result, which is why the other handlers
            // check myCreationAdapter for null.
            if (saveimageList.size() > 0) {
                myCreationAdapter = new MyCreationAdapter(ImgMyCreation.this, saveimageList);
                myCreationAdapter.setHasStableIds(true);
                mRecyclerView.setAdapter(myCreationAdapter);
                myCreationAdapter.setClickListener(ImgMyCreation.this);
                setList();
            } else {
                SetEmptyScreen();
            }
            pdLoading.dismiss();
        }
    }

    /**
     * Sets the button state for a freshly loaded list with nothing selected: delete and remove_all
     * are visible and check_all is hidden.
     */
    public void setList() {
        if (saveimageList.size() > 0) {
            delete.setVisibility(View.VISIBLE);
            check_all.setVisibility(View.GONE);
            remove_all.setVisibility(View.VISIBLE);
        } else {
            SetEmptyScreen();
        }
    }

    /**
     * Hides the grid and every action button and shows the placeholder text instead.
     */
    public void SetEmptyScreen() {
        ll_recyclerview.setVisibility(View.GONE);
        rel_text.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
        check_all.setVisibility(View.GONE);
        remove_all.setVisibility(View.GONE);
    }


    /**
     * Fills saveimageList from the folder under external storage named by R.string.folder_name and
     * ImgMainUtil.FolderName, then sorts it newest first. Runs on GetList's background thread.
     */
    public ArrayList<Image> getingFile() {
        saveimageList.clear();
        String resoulation = "";
        // For example, a folder_name of "Resizer" and a FolderName of "Photos" give <external
        // storage>/Resizer/Photos.
        String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name) + "/" + ImgMainUtil.FolderName;
        File directory = new File(path);
        File[] files = directory.listFiles();

        String fileSize = "";
        Collections.reverse(Collections.singletonList(files));
        // listFiles returns null when the directory does not exist or cannot be read; the list
        // then stays empty and the empty screen is shown.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                // The suffix check is case-sensitive, so "a.JPG" or "b.jpeg" is skipped.
                if (files[i].getAbsolutePath().endsWith(".jpg") || files[i].getAbsolutePath().endsWith(".png") || files[i].getAbsolutePath().endsWith(".webp")) {
                    File file2 = new File(files[i].getAbsolutePath());
                    Date lastModDate = new Date(file2.lastModified());
                    Log.e("getingFile", "getingFile: " + lastModDate);
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decode: it fills outWidth and outHeight without allocating
                        // pixels, so each file produces text such as "1920 x 1080 px ".
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
                        resoulation = options.outWidth + " x " + options.outHeight + " px ";
                        fileSize = getFileSize(new File(files[i].getAbsolutePath()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Image mImage = new Image(files[i].getAbsolutePath(), false, lastModDate, fileSize, resoulation);
                    saveimageList.add(mImage);
                }
            }
            if (saveimageList != null) {
                // Newest first
                Collections.sort(saveimageList, new Comparator<Image>() {
                    @Override
                    public int compare(Image lhs, Image rhs) {
                        return rhs.getDate().compareTo(lhs.getDate());
                    }
                });
            }

        }
        return saveimageList;
    }

    /**
     * Uses 1024-based units, strictly greater than each limit, with at most two decimals.
     * 1,572,864 bytes give "1.5MB", exactly 1,048,576 gives "1024KB", 1536 gives "1.5KB", and
     * anything up to 1024 bytes, including 0 for a missing file, gives "Unknown".
     */
    public String getFileSize(File file) {

        String size = null;
        long file_size = file.length();

        if (file_size > 1024 * 1024) {
            size = new DecimalFormat("##.##").format((float) file_size / (1024 * 1024)) + "MB";
        } else if (file_size > 1024) {
            size = new DecimalFormat("##.##").format((float) file_size / (1024)) + "KB";
        } else {
            size = "Unknown";
        }

        return size;
    }

    /**
     * Always opens ImgMainActivity explicitly and finishes this one, instead of popping back to
     * whatever screen lay below.
     */
    public void BackActivity() {
        startActivity(new Intent(this, ImgMainActivity.class));
        finish();


    }
}
