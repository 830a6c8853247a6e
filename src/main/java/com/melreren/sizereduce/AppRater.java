/*
 * Records each launch in the "app_rater" preferences and then shows a rating dialog built from the
 * given layout and button ids. The dialog is shown on every call, because this method reads none
 * of the counters it writes. Never and Rate now both raise never_count, and Remind me raises
 * rate_count. Rate now also opens the Play Store page for this app's package.
 */
package com.melreren.sizereduce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Rating prompt. The counters and times it keeps in "app_rater" decide in ImgPreviewActivity when
 * it is shown again.
 */
public class AppRater {

    public static void app_launched(final Activity activity, int layout, int neverId, int remindmeId, int rateNowId) {
        final SharedPreferences prefs = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        // The first launch time is written only while the stored value reads 0, so later calls
        // keep the time of the first call.
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        // An absent key reads 0, so the first call stores 1.
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 0) + 1);
        editor.apply();

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        // Never and Rate now push never_count past the limit, so the prompt is not shown again.
        dialog.findViewById(neverId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default here is 1, not 0, so the first tap on a fresh install stores 2.
                prefs.edit().putInt("never_count", prefs.getInt("never_count", 1) + 1).apply();
                dialog.dismiss();
            }
        });
        dialog.findViewById(remindmeId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This counter uses the same default of 1, so the first Remind me tap stores 2.
                prefs.edit().putInt("rate_count", prefs.getInt("rate_count", 1) + 1).apply();
                dialog.dismiss();
            }
        });
        dialog.findViewById(rateNowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putInt("never_count", prefs.getInt("never_count", 1) + 1).apply();
                dialog.dismiss();
                // The dialog is dismissed before leaving, so it is not left attached to the
                // activity.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        });
        dialog.show();
    }
}
