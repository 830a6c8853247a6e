/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad service
 * is not rebuilt: only the members the app calls, and no ad ever fills.
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAd {

    /**
     * Always answers that no ad is available.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad available"));
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
