package com.melreren.sizereduce.imgactivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ImgListUtils {
    /**
     * Sets the list height to the sum of all measured rows plus the dividers between them, so
     * every row shows without the list scrolling itself. Rows are measured at most as wide as the
     * list, so their text wraps, or with unspecified width while the list has no width yet, and
     * with unspecified height.
     */
    public static void setDynamicHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
