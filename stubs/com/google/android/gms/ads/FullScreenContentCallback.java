/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad service
 * is not rebuilt: only the members the app calls, and no ad ever fills.
 */
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
