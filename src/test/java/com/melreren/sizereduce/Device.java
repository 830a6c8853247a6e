package com.melreren.sizereduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

/**
 * What the tests need of the device: a media store that lists image files they write, granted
 * storage permissions, and a main looper driven until the app's background work has shown.
 */
public class Device {

    /**
     * The device's media store: an in-memory table with the columns the picker's tabs query.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /** While set, each query waits for a permit, as a store with many images is slow to answer. */
        static volatile Semaphore slow;
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, _size INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Semaphore gate = slow;
            if (gate != null) {
                gate.acquireUninterruptibly();
                gate.release();
            }
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while each test gets its own
     * external storage: a test that shares forgets the roots of the tests before it.
     */
    static void forgetSharedRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static MediaStoreProvider mediaStore() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Writes a JPEG of the given size under external storage / folder.
     */
    static File writeImage(String folder, String name, int width, int height, int quality) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, (x * y) % 256));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /**
     * Writes an image and lists it in the media store, taken at dateTaken.
     */
    static File addImage(MediaStoreProvider store, String folder, String name, int width, int height, long dateTaken) throws Exception {
        File file = writeImage(folder, name, width, height, 90);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("bucket_id", folder.hashCode());
        values.put("bucket_display_name", folder);
        values.put("datetaken", dateTaken);
        values.put("_size", file.length());
        values.put("mime_type", "image/jpeg");
        store.insert(Uri.parse("content://media/external/images/media"), values);
        return file;
    }

    /**
     * Runs the main looper, and lays the activity out, until the condition holds.
     */
    static void waitFor(Activity activity, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (activity != null) {
                layout(activity);
            }
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /**
     * Answers Yes to the alert dialog on screen, after checking that it asks the question.
     */
    static void answerYes(String question) {
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the cell at position, scrolling to it first.
     */
    static void tapItem(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
