/*
 * Stand-in for the native ad templates of Google Mobile Ads, which no registry here serves. An ad service
 * is not rebuilt: only the members the app calls, and no ad ever fills.
 */
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {
    public static class Builder {
        public Builder withMainBackgroundColor(ColorDrawable background) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
