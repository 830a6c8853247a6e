package com.melreren.sizereduce.pickimg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator of the picker's tabs.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
