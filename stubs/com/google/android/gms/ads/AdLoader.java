/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad service
 * is not rebuilt: only the members the app calls, and no ad ever fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    /**
     * No native ad fills, so the listener is never called.
     */
    public void loadAd(AdManagerAdRequest request) {
    }

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
