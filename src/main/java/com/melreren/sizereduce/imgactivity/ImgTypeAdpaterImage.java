/*
 * Supplies a spinner-style list whose rows are each inflated from the type row layout and show one
 * string from the array passed in at construction.
 */
package com.melreren.sizereduce.imgactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreren.sizereduce.R;

public class ImgTypeAdpaterImage extends BaseAdapter {
    Context context;
    String[] ration;
    LayoutInflater inflter;

    public ImgTypeAdpaterImage(Context applicationContext, String[] strings) {
        this.context = applicationContext;
        this.ration = strings;
        this.inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return this.ration.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored; the string at
        // the same index fills the row's text view, so the index must be below the array length
        // returned by getCount.
        View inflate = this.inflter.inflate(R.layout.type_row_layout, null);
        ((TextView) inflate.findViewById(R.id.spinner_text)).setText(this.ration[i]);
        return inflate;
    }
}
