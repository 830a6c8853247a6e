/*
 * Shows the result of a resize run. The intent carries two index-parallel path lists: resized
 * files and their originals. onCreate walks the pairs, overwrites any resized file larger than its
 * original with the original's bytes, optionally deletes each original, and passes both lists to
 * MainImageReduceAdapter. The share button sends every resized file as content URIs, and a banner
 * ad loads first.
 */
package com.melreren.sizereduce.imgactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreren.sizereduce.ImgMainActivity;
import com.melreren.sizereduce.R;
import com.melreren.sizereduce.imgadapter.MainImageReduceAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImgFirstPreview extends AppCompatActivity {
    public String TAG = "ImgFirstPreview";

    /**
     * Entry i of the resized outputs belongs to entry i of origin_file_path, and this list must be
     * at least as long because the loop indexes it by the originals' count.
     */
    ArrayList<String> file_path;
    ArrayList<String> origin_file_path;
    RelativeLayout rl_share;
    LinearLayout ic_back, tv_share;
    RecyclerView recycler_view;
    TextView tab_old_line, tab_new_line, share_progressView, textView_title;
    CardView tab_main;
    LinearLayout tab_old, tab_new;
    MainImageReduceAdapter mainImageReduceAdapter;
    String zipfilePath = "";
    /**
     * Set once any resized file is replaced by its original, which triggers a single toast after
     * the loop.
     */
    Boolean is_large_size = false;
    /**
     * When true, each original is deleted after its pair is checked; it comes from the intent and
     * defaults to false.
     */
    Boolean keepFileDelete;

    /**
     * Copies in 1 KB chunks until read reports end of stream. FileOutputStream truncates dest
     * first, so old content is fully replaced, and both streams are closed in finally even when a
     * read or write throws.
     */
    private static void copyFileUsingStream(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh ImgMainActivity instead of returning through the back stack, then
        // finishes this screen.
        Intent intent = new Intent(ImgFirstPreview.this, ImgMainActivity.class);
        startActivity(intent);
        finish();
    }


    private FrameLayout adContainerView;
    private AdManagerAdView adView;

    /**
     * The ad view is built in code and attached to its container before loadBanner issues the
     * request.
     */
    private void loadBannerAds() {
        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.ad_manager_banner));
        adContainerView.addView(adView);
        loadBanner();
    }

    private void loadBanner() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Lets the server fill either the adaptive size or the standard 320x50 banner.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp for the adaptive size: 1080 px at density 2.625 gives
        // 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_preview);
        loadBannerAds();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //FOR STATUSBAR COLOR PRIMARY_DARK
            Window window = getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }

        textView_title = findViewById(R.id.textView_title);
        tab_old = findViewById(R.id.tab_old);
        tab_new = findViewById(R.id.tab_new);
        tab_new_line = findViewById(R.id.tab_new_line);
        tab_old_line = findViewById(R.id.tab_old_line);
        tab_main = findViewById(R.id.tab_main);
        recycler_view = findViewById(R.id.recycler_view);
        ic_back = findViewById(R.id.ic_back);
        tv_share = findViewById(R.id.tv_share);
        rl_share = findViewById(R.id.rl_share);
        share_progressView = findViewById(R.id.share_progressView);
        Intent intent = getIntent();


        file_path = intent.getStringArrayListExtra("file_path");
        origin_file_path = intent.getStringArrayListExtra("origin_file_path");
        keepFileDelete = intent.getBooleanExtra("keepFileDelete", false);

        // Both lists must be non-empty, because origin_file_path.get(0) below is read without a
        // check.
        if (file_path.size() == 1) {
            textView_title.setText("Resized image");
        } else {
            textView_title.setText("Resized images");
        }
        for (int i = 0; i < origin_file_path.size(); i++) {
            // File.length is 0 for a missing file, so a missing original makes any non-empty
            // resized file count as larger.
            int originalSize = (int) (new File(origin_file_path.get(i))).length();
            File file1 = new File(file_path.get(i));
            int resizeSize = (int) file1.length();

            // If the resized file is larger than the original, keep the original content instead
            if (resizeSize > originalSize) {
                Log.e("XXXX_check", "origin_size_onCreate: " + origin_file_path.get(i));
                Log.e("XXXX_check", "origin_size_onCreate: " + file_path.get(i));
                is_large_size = true;
                String sourcePathStr = origin_file_path.get(i);
                File sourceFile = new File(sourcePathStr);

                String destPathStr = file_path.get(i);
                File destFile = new File(destPathStr);
                try {
                    // From Android 10 the platform FileUtils.copy is used, and earlier versions
                    // use the local stream copy; either way the resized file ends up
                    // byte-identical to the original.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try (FileInputStream in = new FileInputStream(sourceFile); FileOutputStream out = new FileOutputStream(destFile)) {
                            FileUtils.copy(in, out);
                        }
                    } else {
                        Log.e("check__Image_size", "onCreate: ");
                        copyFileUsingStream(sourceFile, destFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The original is then the only full copy, so it is kept.
                    continue;
                }
            }
            // Deletion happens per pair inside the loop, after the size check, so a replaced file
            // already holds the original's bytes when its source is removed.
            if (keepFileDelete) {
                DeleteOriginalFile(origin_file_path.get(i));
            }
        }

        if (is_large_size) {
            Toast.makeText(this, "something went to wrong..", Toast.LENGTH_SHORT).show();
        }

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the first original decides the layout. If it no longer exists, as after deletion,
        // the tabs are hidden and results show in two columns; otherwise the tabs show and one
        // column is used.
        String sourceStr = origin_file_path.get(0);

        File sourceFile = new File(sourceStr);
        if (!sourceFile.exists()) {

            tab_main.setVisibility(View.GONE);
            mainImageReduceAdapter = new MainImageReduceAdapter(this, origin_file_path, file_path);
            recycler_view.setLayoutManager(new GridLayoutManager(this, 2));
            recycler_view.setHasFixedSize(true);
            recycler_view.setAdapter(mainImageReduceAdapter);
            mainImageReduceAdapter.notifyDataSetChanged();
        } else {
            tab_main.setVisibility(View.VISIBLE);
            mainImageReduceAdapter = new MainImageReduceAdapter(this, origin_file_path, file_path);
            recycler_view.setLayoutManager(new GridLayoutManager(this, 1));
            recycler_view.setHasFixedSize(true);
            recycler_view.setAdapter(mainImageReduceAdapter);
            mainImageReduceAdapter.notifyDataSetChanged();
        }

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<Uri> imageUris = new ArrayList<>();
                // Every resized path becomes a FileProvider content URI; getUriForFile throws
                // IllegalArgumentException for a file outside the provider's configured roots.
                for (int i = 0; i < file_path.size(); i++) {
                    String file = file_path.get(i);
                    Uri uri = FileProvider.getUriForFile(ImgFirstPreview.this.getApplicationContext(),
                            "com.melreren.sizereduce.provider", new File(file));
                    imageUris.add(uri);
                }

                String shareBody = ImgFirstPreview.this.getResources().getString(R.string.app_name);

                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                // The wildcard MIME type does not limit receivers to image handlers.
                shareIntent.setType("*/*");

                Log.e("share___", "onClick: " + imageUris.size());
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM
                        , imageUris);
                startActivity(Intent.createChooser(shareIntent, "Share image"));
            }
        });
    }

    /**
     * Deletes the file if it exists, then asks the media scanner to rescan the same path so its
     * media entry is refreshed; the broadcast is sent whatever delete returns.
     */
    private void DeleteOriginalFile(String sourcePathStr) {

        File destFile = new File(sourcePathStr);
        if (destFile.exists()) {
            destFile.delete();

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sourcePathStr))));
            Log.e("deletefile", "if delete-->");
            Log.e("deletefile", "if delete --> deleted" + sourcePathStr);
        }
    }

}
