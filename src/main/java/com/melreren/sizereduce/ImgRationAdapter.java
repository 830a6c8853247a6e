package com.melreren.sizereduce;

import android.content.Context;

import com.melreren.sizereduce.imgactivity.ImgTypeAdpaterImage;

import java.util.ArrayList;

/**
 * Spinner adapter for the preset widths: one type_row_layout row per string.
 */
public class ImgRationAdapter extends ImgTypeAdpaterImage {

    public ImgRationAdapter(Context applicationContext, ArrayList<String> strings) {
        super(applicationContext, strings.toArray(new String[0]));
    }
}
