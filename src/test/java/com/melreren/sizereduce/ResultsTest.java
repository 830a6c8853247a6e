/*
 * Robolectric test of the results screen, ImgFirstPreview, built directly from an intent. The
 * intent pairs "file_path" results with "origin_file_path" sources by index. The test checks how
 * the screen treats a result larger than its source, then the row texts, the share-all intent, the
 * row click and the back key.
 */
package com.melreren.sizereduce;

import static com.melreren.sizereduce.Device.waitFor;
import static com.melreren.sizereduce.Device.writeImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreren.sizereduce.imgactivity.ImgFirstPreview;
import com.melreren.sizereduce.imgactivity.ImgPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void resultsShowBesideTheirOriginals_shareOpenAndGoBack() throws Exception {
        Device.forgetSharedRoots();
        File small = writeImage("DCIM", "small.jpg", 400, 300, 100);
        // This pair shrinks: the 400x300 source at quality 100 against a 200x150 result at quality
        // 60.
        File smallResult = writeImage("SizeReduce/Resized", "IMG10.jpg", 200, 150, 60);
        File tiny = writeImage("DCIM", "tiny.jpg", 100, 100, 5);
        // This pair grows: the source is 100x100 at quality 5 and the result is the same size at
        // quality 100, so the result is larger than its original.
        File bigResult = writeImage("SizeReduce/Resized", "IMG11.jpg", 100, 100, 100);
        byte[] tinyBytes = Files.readAllBytes(tiny.toPath());

        Intent intent = new Intent();
        intent.putStringArrayListExtra("file_path", new ArrayList<>(List.of(smallResult.getPath(), bigResult.getPath())));
        intent.putStringArrayListExtra("origin_file_path", new ArrayList<>(List.of(small.getPath(), tiny.getPath())));
        ImgFirstPreview activity = Robolectric.buildActivity(ImgFirstPreview.class, intent).setup().get();

        // The larger result now holds the source's bytes, and the screen shows this toast.
        assertArrayEquals(tinyBytes, Files.readAllBytes(bigResult.toPath()));
        assertEquals("something went to wrong..", ShadowToast.getTextOfLatestToast());
        assertEquals("Resized images", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until row 0 is bound before reading its views.
        waitFor(activity, () -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Each row shows the source's scale beside the result's, plus both file sizes as a number
        // followed by "KB".
        assertEquals("400 X 300", text(row, R.id.text_scale_old));
        assertEquals("200 X 150", text(row, R.id.text_scale));
        assertEquals("IMG10.jpg", text(row, R.id.tv_resultPath));
        assertTrue(text(row, R.id.text_size_old).matches("[0-9.]+KB"));
        assertTrue(text(row, R.id.text_size).matches("[0-9.]+KB"));

        activity.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends every result at once, with two content URIs under the app's provider. The
        // first URI reads back the first result's bytes.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("com.melreren.sizereduce.provider", streams.get(0).getAuthority());
        assertArrayEquals(Files.readAllBytes(smallResult.toPath()),
                activity.getContentResolver().openInputStream(streams.get(0)).readAllBytes());

        row.findViewById(R.id.mainlayout_2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A row click passes the result path as the intent data, which is the form PreviewTest's
        // open() uses.
        assertEquals(smallResult.getPath(), preview.getDataString());

        activity.onBackPressed();
        // Back returns to the main screen and finishes this one.
        assertEquals(ImgMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
