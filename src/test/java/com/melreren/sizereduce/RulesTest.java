/*
 * Direct checks of the ImgResizerUtil size helpers, of the file-size text from
 * MainImageReduceAdapter and ImgMyCreation, and of ImgListUtils.setDynamicHeight on plain and text
 * lists. Only the ImgMyCreation instance is built through Robolectric, and it is never taken
 * through its lifecycle.
 */
package com.melreren.sizereduce;

import static com.melreren.sizereduce.Device.writeImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melreren.sizereduce.imgactivity.ImgListUtils;
import com.melreren.sizereduce.imgactivity.ImgMyCreation;
import com.melreren.sizereduce.imgactivity.ImgTypeAdpaterImage;
import com.melreren.sizereduce.imgadapter.MainImageReduceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The application context, shared by every test in this class.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resample_bringsALargeImageWithinTheMaximum_turnedByItsExifRotation() throws Exception {
        File file = writeImage("DCIM", "turned.jpg", 500, 300, 90);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // getBitmapDims reports the stored 500x300 and ignores the EXIF rotation.
        BitmapFactory.Options dims = ImgResizerUtil.getBitmapDims(Uri.fromFile(file), context);
        assertEquals(500, dims.outWidth);
        assertEquals(300, dims.outHeight);

        // Resampling applies the rotation first, giving 300x500, then fits the longer side to 200:
        // 300 * 200 / 500 = 120.
        Bitmap bitmap = ImgResizerUtil.getResampleImageBitmap(Uri.fromFile(file), context, 200);
        assertEquals(120, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
    }

    @Test
    public void sizeRules_keepTheRatioWithinTheBox() {
        // A 4000x3000 image with a maximum of 1000 gets a factor of 4, while 800x600 is already
        // within the maximum and gets 1.
        assertEquals(4, ImgResizerUtil.getClosestResampleSize(4000, 3000, 1000));
        assertEquals(1, ImgResizerUtil.getClosestResampleSize(800, 600, 1000));

        // The longer side is fitted to 1000 in either orientation, and the other side keeps the
        // ratio: 3000 * 1000 / 4000 = 750.
        BitmapFactory.Options wide = ImgResizerUtil.getResampling(4000, 3000, 1000);
        assertEquals(1000, wide.outWidth);
        assertEquals(750, wide.outHeight);
        BitmapFactory.Options tall = ImgResizerUtil.getResampling(3000, 4000, 1000);
        assertEquals(750, tall.outWidth);
        assertEquals(1000, tall.outHeight);

        // In a 1000x1000 box, the ratio sizing gives the same 1000x750 and 750x1000.
        assertArrayEquals(new int[]{1000, 750}, ImgResizerUtil.getSizeUsingRatio(4000, 3000, 1000, 1000));
        assertArrayEquals(new int[]{750, 1000}, ImgResizerUtil.getSizeUsingRatio(3000, 4000, 1000, 1000));
    }

    @Test
    public void fileSizeTexts_ofTheResultsAndOfMyCreations() throws Exception {
        // get() without setup() returns an instance that has not gone through create, which is
        // enough to call getFileSize.
        Activity activity = Robolectric.buildActivity(ImgMyCreation.class).get();
        MainImageReduceAdapter results = new MainImageReduceAdapter(activity, new ArrayList<>(), new ArrayList<>());
        // The expected texts: 1024 bytes reads "Unknown", a full 1048576 still prints in KB as
        // "1024KB", and 1572864 prints as "1.5MB".
        long[] lengths = {1024, 2048, 1048576, 1572864};
        String[] texts = {"Unknown", "2KB", "1024KB", "1.5MB"};
        for (int i = 0; i < lengths.length; i++) {
            File file = new File(context.getCacheDir(), "f" + i);
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // setLength makes a file of exactly that many bytes without writing content.
                out.setLength(lengths[i]);
            }
            assertEquals(texts[i], results.getFileSize(file));
            // Both classes must give the same text for each length.
            assertEquals(texts[i], ((ImgMyCreation) activity).getFileSize(file));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a device does, so that narrow rows wrap
    public void setDynamicHeight_makesTheListAsTallAsItsRowsAndDividers() {
        ListView list = new ListView(context);
        // The starting height of 10 must be replaced by the computed height.
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        list.setDividerHeight(5);
        list.setAdapter(new ArrayAdapter<Integer>(context, 0, List.of(40, 50, 60)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(getContext());
                row.setMinimumHeight(getItem(position));
                return row;
            }
        });
        ImgListUtils.setDynamicHeight(list);
        // Three rows of 40, 50 and 60 have two 5-pixel dividers between them, so the total is 160.
        assertEquals(40 + 50 + 60 + 2 * 5, list.getLayoutParams().height);

        // A list of text rows that is not laid out yet is as tall as once it is laid out.
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        ListView texts = new ListView(context);
        parent.addView(texts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        texts.setAdapter(new ImgTypeAdpaterImage(context, new String[]{"25%", "50%", "75%"}));
        ImgListUtils.setDynamicHeight(texts);
        int beforeLayout = texts.getLayoutParams().height;
        // Lays the parent out at 480 pixels wide with an unbounded height, so the second call
        // measures the rows as they are laid out.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        parent.layout(0, 0, 480, parent.getMeasuredHeight());
        ImgListUtils.setDynamicHeight(texts);
        assertEquals(texts.getLayoutParams().height, beforeLayout);
    }
}
