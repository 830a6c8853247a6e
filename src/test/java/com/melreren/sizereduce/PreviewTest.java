/*
 * Robolectric tests of the single-image preview screen. Each test writes a JPEG with
 * Device.writeImage and opens ImgPreviewActivity through open(), which passes the path and the
 * size texts in the intent. The test then drives the share and delete buttons or the back key. The
 * rating test clears the "app_rater" preferences before each pass, so every answer starts from the
 * same stored state.
 */
package com.melreren.sizereduce;

import static com.melreren.sizereduce.Device.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import com.melreren.sizereduce.imgactivity.ImgMyCreation;
import com.melreren.sizereduce.imgactivity.ImgPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Builds the intent the preview reads: the file path as data, plus the "hieghtwidh", "size"
     * and "from" extras as plain strings. setup() takes the activity through create, start and
     * resume and makes it visible.
     */
    private ImgPreviewActivity open(File file) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(file.getPath()));
        intent.putExtra("hieghtwidh", "200 X 150");
        intent.putExtra("size", "9KB");
        intent.putExtra("from", "fpreview");
        return Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup().get();
    }

    private static String text(ImgPreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void preview_showsTheImage_sharesIt_andDeletesItWhenConfirmed() throws Exception {
        Device.forgetSharedRoots();
        File file = writeImage("SizeReduce/Resized", "IMG1.jpg", 200, 150, 90);
        ImgPreviewActivity activity = open(file);
        assertEquals("IMG1.jpg", text(activity, R.id.txt_path));
        assertEquals("9KB", text(activity, R.id.txt_size));
        // The screen shows the dimension extra with " px" appended, so "200 X 150" becomes "200 X
        // 150 px".
        assertEquals("200 X 150 px", text(activity, R.id.txt_height_width));

        activity.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the ACTION_SEND intent is carried inside it as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, not the raw file path.
        assertEquals("com.melreren.sizereduce.provider", stream.getAuthority());

        activity.findViewById(R.id.delete).performClick();
        // The delete click only asks for confirmation, and the file is removed once the question
        // is answered yes.
        Device.answerYes("Delete this image?");
        assertFalse(file.exists());
        // After the delete, the preview moves on to ImgMyCreation.
        assertEquals(ImgMyCreation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rating_firstBackAsks_eachAnswerIsKept_andTheNextBackLeaves() throws Exception {
        File file = writeImage("SizeReduce/Resized", "IMG1.jpg", 200, 150, 90);
        // Buttons and keys pair by index: "never" and "rate now" both record under never_count,
        // while "remind me" records under rate_count.
        int[] buttons = {R.id.never, R.id.remindme, R.id.rate_now};
        String[] keys = {"never_count", "rate_count", "never_count"};
        for (int i = 0; i < buttons.length; i++) {
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0);
            prefs.edit().clear().commit();
            ImgPreviewActivity activity = open(file);
            activity.onBackPressed();
            // The first back press does not leave the screen; it shows the rating dialog instead.
            assertFalse(activity.isFinishing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            // The default of 1 makes a missing key fail, so this proves the answer stored 2. Each
            // pass also counts exactly one launch.
            assertEquals(2, prefs.getInt(keys[i], 1));
            assertEquals(1, prefs.getInt("total_launch_count", 0));
            Intent store = shadowOf(activity).getNextStartedActivity();
            // Only "rate now" opens the store page, as an ACTION_VIEW whose query names the app's
            // package; the other answers start nothing.
            if (buttons[i] == R.id.rate_now) {
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("id=com.melreren.sizereduce", store.getData().getQuery());
            } else {
                assertNull(store);
            }

            // The answer is now kept in the preferences, so the second back press finishes without
            // asking again.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
