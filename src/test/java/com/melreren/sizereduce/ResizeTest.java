/*
 * Robolectric tests of the resize screen, ImgPicResizerActivity. open() puts the source files into
 * Utils.selected_list_galley, as the picker would, and starts the activity. It then waits until
 * the size spinner has an adapter and the format spinner's first item is drawn in white. Only
 * after that do the tests change the percentage, pixel, format, quality or delete controls.
 * resize() presses done, waits for ImgFirstPreview to be started, and returns its "file_path"
 * list. The tests then check those files for folder, pixel size, extension and encoding.
 */
package com.melreren.sizereduce;

import static com.melreren.sizereduce.Device.waitFor;
import static com.melreren.sizereduce.Device.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melreren.sizereduce.imgactivity.ImgFirstPreview;
import com.melreren.sizereduce.imgactivity.ImgPicResizerActivity;
import com.melreren.sizereduce.pickimg.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResizeTest {
    /**
     * Set by each open() call and used by resize() and by the test bodies.
     */
    ImgPicResizerActivity activity;

    /**
     * Opens the resizer on the images the picker handed over, once its sizes are read.
     */
    private void open(File... files) throws Exception {
        // The list is a static field, so it is cleared first to hold only the files passed to this
        // call.
        Utils.selected_list_galley.clear();
        for (File file : files) {
            Utils.selected_list_galley.add(new Image(0, file.getName(), file.getPath(), false, 0));
        }
        ActivityController<ImgPicResizerActivity> controller =
                Robolectric.buildActivity(ImgPicResizerActivity.class).create().start().resume();
        activity = controller.get();
        final Spinner sizes = activity.findViewById(R.id.spinner2);
        // The size spinner gets its adapter only after the selected images' sizes are read, so
        // this is the point at which making the activity visible is safe.
        waitFor(null, () -> sizes.getAdapter() != null);
        controller.visible();
        final Spinner formats = activity.findViewById(R.id.spinner_formate);
        // Waits until the format spinner has drawn its first item and styled it white, so later
        // selections act on a ready spinner.
        waitFor(activity, () -> formats.getChildAt(0) != null
                && ((TextView) formats.getChildAt(0)).getCurrentTextColor() == Color.WHITE);
    }

    private ArrayList<String> resize() throws Exception {
        activity.findViewById(R.id.done).performClick();
        // peek leaves the intent queued, so the next line can take the same intent.
        waitFor(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgFirstPreview.class.getName(), next.getComponent().getClassName());
        return next.getStringArrayListExtra("file_path");
    }

    private static void assertSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, which fills outWidth and outHeight without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Compares one "w x h" string, so a failure shows both sides at once.
        assertEquals(width + " x " + height, options.outWidth + " x " + options.outHeight);
    }

    private static File output() {
        return new File(Environment.getExternalStorageDirectory(), "SizeReduce/Resized");
    }

    @Test
    public void percentage_resizesEveryImageIntoTheOutputFolder() throws Exception {
        File one = writeImage("DCIM", "one.jpg", 400, 300, 90);
        File two = writeImage("DCIM", "two.jpg", 200, 100, 90);
        open(one, two);

        activity.findViewById(R.id.done).performClick();
        // While the seekbar is untouched, done only shows this toast and starts nothing.
        assertEquals("enter percentage", ShadowToast.getTextOfLatestToast());

        ((SeekBar) activity.findViewById(R.id.percentage_seekbar)).setProgress(50);
        ArrayList<String> results = resize();
        assertEquals(2, results.size());
        for (String result : results) {
            assertEquals(output(), new File(result).getParentFile());
        }
        // Results keep the order of the selection: 50% of 400x300 is 200x150, and 50% of 200x100
        // is 100x50.
        assertSize(results.get(0), 200, 150);
        assertSize(results.get(1), 100, 50);
    }

    @Test
    public void pixels_presetKeepsTheRatio_typedSizeIsChecked_andUsed() throws Exception {
        open(writeImage("DCIM", "one.jpg", 400, 300, 90));
        EditText width = activity.findViewById(R.id.et_width);
        EditText height = activity.findViewById(R.id.et_height);
        // The width field is prefilled with the source width.
        assertEquals("400", width.getText().toString());

        Spinner sizes = activity.findViewById(R.id.spinner2);
        // Three presets. Position 2 sets the width to 256, and the height follows the 4:3 ratio:
        // 256 * 300 / 400 = 192.
        assertEquals(3, sizes.getCount());
        sizes.setSelection(2);
        waitFor(activity, () -> "256".equals(width.getText().toString()));
        assertEquals("192", height.getText().toString());

        // The toggle switches to typed sizes and resets the width to the source's 400.
        activity.findViewById(R.id.toggleButton).performClick();
        waitFor(activity, () -> "400".equals(width.getText().toString()));
        // Both 99 and 401 are refused for the width (the source is 400 wide), and a height of 301
        // is refused above the source's 300.
        width.setText("99");
        height.setText("100");
        activity.findViewById(R.id.done).performClick();
        assertEquals("Enter Valid width", width.getError().toString());
        width.setText("401");
        activity.findViewById(R.id.done).performClick();
        assertEquals("Enter Valid width", width.getError().toString());
        width.setText("300");
        height.setText("301");
        activity.findViewById(R.id.done).performClick();
        assertEquals("Enter Valid Height", height.getError().toString());

        height.setText("100");
        // A typed size is used as given, without the ratio: 300x100 from a 400x300 source.
        assertSize(resize().get(0), 300, 100);
    }

    @Test
    public void format_givesTheResultsTheChosenExtensionAndEncoding() throws Exception {
        String[] extensions = {".png", ".jpg", ".webp"};
        // The host's encoder writes WEBP as PNG, so only PNG and JPEG content is told apart.
        String[] signatures = {"PNG", "\u00ff\u00d8"};
        // Runs 0 to 3 select positions 0, 1, 2 and 0 again. Run 3 also turns on the quality
        // toggle, to check that the format still holds when compression is used.
        for (int run = 0; run < 4; run++) {
            int position = run % 3;
            open(writeImage("DCIM", "one.jpg", 400, 300, 90));
            if (position > 0) {
                ((Spinner) activity.findViewById(R.id.spinner_formate)).setSelection(position);
                // The condition already holds, so this only lets the selection take effect before
                // the next step.
                waitFor(activity, () -> true);
            }
            if (run == 3) {
                activity.findViewById(R.id.tb_quality).performClick();
            }
            String result = resize().get(0);
            assertTrue(result.endsWith(extensions[position]));
            // The WEBP run checks only the extension, as the comment above explains.
            if (position < 2) {
                byte[] head = Arrays.copyOf(Files.readAllBytes(new File(result).toPath()), 4);
                // ISO-8859-1 maps each byte to one char, so the signature can be searched for in
                // the first four bytes.
                assertTrue(new String(head, StandardCharsets.ISO_8859_1).contains(signatures[position]));
            }
        }
    }

    @Test
    public void rotatedPhoto_isSizedAndResizedUpright_atFullSize() throws Exception {
        File one = writeImage("DCIM", "one.jpg", 400, 300, 90);
        ExifInterface exif = new ExifInterface(one.getPath());
        // Orientation 6 is the quarter-turn EXIF value, so the screen must report the size swapped
        // and resize the photo upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        open(one);
        assertEquals("300 X 400", ((TextView) activity.findViewById(R.id.actal_size)).getText().toString());
        assertSize(resize().get(0), 300, 400);
    }

    @Test
    public void compression_reencodesAtTheChosenQuality() throws Exception {
        File one = writeImage("DCIM", "one.jpg", 400, 300, 100);
        open(one);
        ((Spinner) activity.findViewById(R.id.spinner_formate)).setSelection(1);
        waitFor(activity, () -> true);
        activity.findViewById(R.id.tb_quality).performClick();
        ((SeekBar) activity.findViewById(R.id.compression_seekbar)).setProgress(20);

        File result = new File(resize().get(0));
        assertEquals(output(), result.getParentFile());
        assertSize(result.getPath(), 400, 300);
        // Re-encoding leaves a single file in the output folder.
        assertEquals(1, output().list().length);

        File plain = new File(activity.getCacheDir(), "plain.jpg");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            BitmapFactory.decodeFile(one.getPath()).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result must be under two thirds of a plain quality-80 re-encode. For example, with a
        // 30000-byte plain file the result must be below 20000 bytes, since integer division is
        // used.
        assertTrue(result.length() * 3 / 2 < plain.length());
    }

    @Test
    public void compression_keepsEachImageOfABatchAtItsOwnSize() throws Exception {
        open(writeImage("DCIM", "one.jpg", 400, 300, 90), writeImage("DCIM", "two.jpg", 100, 60, 90));
        activity.findViewById(R.id.tb_quality).performClick();
        ((SeekBar) activity.findViewById(R.id.percentage_seekbar)).setProgress(50);
        ArrayList<String> results = resize();
        // With compression on, the 50% still applies to each image separately: 400x300 becomes
        // 200x150, and 100x60 becomes 50x30.
        assertSize(results.get(0), 200, 150);
        assertSize(results.get(1), 50, 30);
    }

    @Test
    public void deleteOriginals_removesThemOnceTheResultsShow() throws Exception {
        File one = writeImage("DCIM", "one.jpg", 400, 300, 90);
        open(one);
        activity.findViewById(R.id.tb_deleteFile).performClick();
        activity.findViewById(R.id.done).performClick();
        waitFor(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The original survives done, because the delete happens only when the results screen
        // opens.
        assertTrue(one.exists());

        Robolectric.buildActivity(ImgFirstPreview.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertFalse(one.exists());
    }
}
