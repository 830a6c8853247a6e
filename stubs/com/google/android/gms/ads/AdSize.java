/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. An ad service
 * is not rebuilt: only the members the app calls, and no ad ever fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored banner as wide as asked, with the standard banner's height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER.height);
    }
}
