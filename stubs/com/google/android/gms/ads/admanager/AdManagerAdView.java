/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad service
 * is not rebuilt: only the members the app calls, and no ad ever fills.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/**
 * An empty banner: it takes no room and loads nothing.
 */
public class AdManagerAdView extends View {
    public AdManagerAdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public void loadAd(AdManagerAdRequest request) {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
