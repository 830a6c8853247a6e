/*
 * Stand-in for the native ad templates of Google Mobile Ads, which no registry here serves. An ad service
 * is not rebuilt: only the members the app calls, and no ad ever fills.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The place of a native ad; as no ad fills, it stays empty.
 */
public class TemplateView extends View {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
