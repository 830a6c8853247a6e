/*
 * Callback that receives a clicked view together with three strings.
 */
package com.melreren.sizereduce.imgadapter;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, String str, String str2, String str3);
}
