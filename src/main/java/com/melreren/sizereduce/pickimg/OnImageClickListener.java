/*
 * A callback that gets the tapped view and its adapter position.
 */
package com.melreren.sizereduce.pickimg;

import android.view.View;

public interface OnImageClickListener {
    void onClick(View view, int position);
}
