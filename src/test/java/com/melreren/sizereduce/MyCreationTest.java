/*
 * Robolectric tests of My creations over files written under SizeReduce/Resized in external
 * storage. The first test stamps modification times and then walks through the screen in order:
 * listing order, row texts, ticks and the header toggle, Back clearing the selection, bulk delete,
 * deleting from the preview, and leaving the screen. The second test checks the empty view.
 * Utils.selected is static, so it is cleared before each test to keep an earlier test's selection
 * from leaking in.
 */
package com.melreren.sizereduce;

import static com.melreren.sizereduce.Device.waitFor;
import static com.melreren.sizereduce.Device.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreren.sizereduce.imgactivity.ImgMyCreation;
import com.melreren.sizereduce.imgactivity.ImgPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    ImgMyCreation activity;
    RecyclerView list;

    @Before
    public void setUp() {
        Utils.selected.clear();
    }

    /**
     * The activity is laid out first because a holder for a position that has not been laid out is
     * null.
     */
    private View row(int position) {
        Device.layout(activity);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapSelect(int position) {
        row(position).findViewById(R.id.select_press).performClick();
    }

    /**
     * Counts visible ticks over every row; each row() call lays the screen out again.
     */
    private int ticks() {
        int ticks = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ticks += row(i).findViewById(R.id.tick).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return ticks;
    }

    /**
     * check_all and remove_all swap places, so exactly one of the two is visible at a time.
     */
    private void assertHeader(int shown, int gone) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(View.GONE, activity.findViewById(gone).getVisibility());
    }

    @Test
    public void myCreations_listsNewestFirst_selects_andDeletesTheSelection() throws Exception {
        File old = writeImage("SizeReduce/Resized", "IMG1.jpg", 300, 200, 90);
        File newest = writeImage("SizeReduce/Resized", "IMG2.webp", 300, 200, 90);
        File middle = writeImage("SizeReduce/Resized", "IMG3.png", 300, 200, 90);
        // The .gif file is written, yet the list holds only 3 entries, so it is not listed.
        writeImage("SizeReduce/Resized", "IMG4.gif", 300, 200, 90);
        // These stamps make the order IMG2, IMG3, IMG1, so row 0 is newest and row 2 is old.
        old.setLastModified(1_000_000_000L);
        middle.setLastModified(2_000_000_000L);
        newest.setLastModified(3_000_000_000L);

        activity = Robolectric.buildActivity(ImgMyCreation.class).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        // The wait is for row 2 to exist, since the list fills in later through the main looper.
        waitFor(activity, () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(newest.getPath(), ImgMyCreation.saveimageList.get(0).getPath());
        assertEquals(old.getPath(), ImgMyCreation.saveimageList.get(2).getPath());
        // The expected text includes its trailing space.
        assertEquals("300 x 200 px ", ((TextView) row(0).findViewById(R.id.text_size)).getText().toString());
        assertTrue(((TextView) row(0).findViewById(R.id.text_size1)).getText().toString().matches("[0-9.]+KB"));

        activity.findViewById(R.id.delete).performClick();
        assertEquals("Select at least one image ", ShadowToast.getTextOfLatestToast());

        tapSelect(0);
        assertEquals(1, ticks());
        // Back with a selection clears the selection and its ticks instead of finishing the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, Utils.selected.size());
        assertEquals(0, ticks());

        tapSelect(0);
        tapSelect(1);
        tapSelect(2);
        assertEquals(3, ticks());
        // All three ticked shows check_all. Unticking one shows remove_all, and tapping it ticks
        // all three again. Tapping check_all then clears everything.
        assertHeader(R.id.check_all, R.id.remove_all);
        tapSelect(0);
        assertEquals(2, Utils.selected.size());
        assertEquals(2, ticks());
        assertHeader(R.id.remove_all, R.id.check_all);
        activity.findViewById(R.id.remove_all).performClick();
        assertEquals(3, ticks());
        assertHeader(R.id.check_all, R.id.remove_all);
        activity.findViewById(R.id.check_all).performClick();
        assertEquals(0, Utils.selected.size());
        assertEquals(0, ticks());

        tapSelect(0);
        activity.findViewById(R.id.delete).performClick();
        // Only row 0, newest, was ticked, so only it is deleted, and middle moves up to row 0.
        Device.answerYes("Delete this images?");
        assertFalse(newest.exists());
        assertTrue(middle.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the image opens the preview with from=creation. Deleting there finishes the
        // preview and removes the entry from the static saveimageList.
        row(0).findViewById(R.id.imageView).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("creation", open.getStringExtra("from"));
        ImgPreviewActivity preview = Robolectric.buildActivity(ImgPreviewActivity.class, open).setup().get();
        preview.findViewById(R.id.delete).performClick();
        Device.answerYes("Delete this image?");
        assertTrue(preview.isFinishing());
        assertFalse(middle.exists());
        assertEquals(1, ImgMyCreation.saveimageList.size());

        // Back from My creations starts the main screen.
        activity.onBackPressed();
        assertEquals(ImgMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFolder_showsTheEmptyView() throws Exception {
        activity = Robolectric.buildActivity(ImgMyCreation.class).setup().get();
        // With no files, the wait ends once rel_text shows, and the delete button and the list
        // stay hidden.
        waitFor(activity, () -> activity.findViewById(R.id.rel_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_recyclerview).getVisibility());
    }
}
