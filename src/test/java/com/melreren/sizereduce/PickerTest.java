/*
 * Robolectric tests of the image picker against the in-memory media store from Device. Setup
 * installs the store, grants storage access and resets the static Utils sort state, so every test
 * starts with newest-first listings. The tests cover toggling the selection and its cap of 10,
 * opening and leaving a folder, refused permissions, a reload during a slow query, the sort dialog
 * on both tabs and in an open folder, and Done passing on only files that still exist.
 */
package com.melreren.sizereduce;

import static com.melreren.sizereduce.Device.addImage;
import static com.melreren.sizereduce.Device.tapItem;
import static com.melreren.sizereduce.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melreren.sizereduce.imgactivity.ImgPicResizerActivity;
import com.melreren.sizereduce.imgfragment.AllimagesFragment;
import com.melreren.sizereduce.pickimg.ContainerFragment;
import com.melreren.sizereduce.pickimg.Image;
import com.melreren.sizereduce.pickimg.ImgListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    Device.MediaStoreProvider store;
    ImgListActivity activity;

    @Before
    public void setUp() {
        store = Device.mediaStore();
        Device.grantStorage();
        // These Utils fields are static and outlive a test, so each test resets them; with these
        // values, position 0 holds the image with the latest datetaken.
        Utils.sorting = 4;
        Utils.cursor_string_images = MediaStore.MediaColumns.DATE_TAKEN + " DESC";
        Utils.cursor_string_floder = MediaStore.MediaColumns.DATE_TAKEN + " DESC";
        Utils.time_sorting_dec = false;
        Utils.size_sorting_dec = true;
        Utils.name_sorting_dec = true;
    }

    /**
     * Waits for the exact count, because the grid fills in later through the main looper, not
     * during setup.
     */
    private RecyclerView open(final int images) throws Exception {
        activity = Robolectric.buildActivity(ImgListActivity.class).setup().get();
        // The grid is read through a static field of the fragment just after setup.
        final RecyclerView grid = AllimagesFragment.recyclerView;
        waitFor(activity, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == images);
        return grid;
    }

    private List<String> names(List<Image> images) {
        List<String> names = new ArrayList<>();
        for (Image image : images) {
            names.add(image.getName());
        }
        return names;
    }

    @Test
    public void allImagesTab_tapTogglesSelection_andRefusesAnEleventh() throws Exception {
        // The datetaken values run from 1000 to 1010, so newest-first puts img10.jpg at position
        // 0.
        for (int i = 0; i < 11; i++) {
            addImage(store, "Camera", "img" + i + ".jpg", 40, 30, 1000 + i);
        }
        RecyclerView grid = open(11);
        TextView count = activity.findViewById(R.id.imagecount);

        // The first tap selects the image and shows "(1)"; a second tap on the same cell removes
        // it.
        tapItem(activity, grid, 0);
        assertEquals("(1)", count.getText().toString());
        assertEquals("img10.jpg", ImgListActivity.selectedImages.get(0).getName());
        Device.layout(activity);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tick).getVisibility());
        tapItem(activity, grid, 0);
        assertEquals("(0)", count.getText().toString());

        // With nothing selected, taps 0 through 9 select ten images; the eleventh is refused with
        // a toast and the count stays at 10.
        for (int i = 0; i < 11; i++) {
            tapItem(activity, grid, i);
        }
        assertEquals("(10)", count.getText().toString());
        assertEquals(10, ImgListActivity.selectedImages.size());
        assertEquals("you can select only 10 images at a time..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foldersTab_opensAFolder_picksTheImageTapped_andBackReturnsToFolders() throws Exception {
        // The dates interleave the two folders, so each folder's images keep newest-first order:
        // s1 before s2 and c1 before c2.
        addImage(store, "Camera", "c1.jpg", 40, 30, 1005);
        File s1 = addImage(store, "Screens", "s1.jpg", 40, 30, 1004);
        addImage(store, "Camera", "c2.jpg", 40, 30, 1003);
        File s2 = addImage(store, "Screens", "s2.jpg", 40, 30, 1002);
        open(4);

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        final RecyclerView folders = ContainerFragment.recyclerView;
        waitFor(activity, () -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 2
                && folders.findViewHolderForAdapterPosition(1) != null);
        TextView name = folders.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name);
        // Position 1 is the Screens folder, showing its count of 2 and a trailing space.
        assertEquals("Screens (2) ", name.getText().toString());

        // The first tap opens Screens in the same RecyclerView, showing its 2 images. The second
        // tap on position 1 picks s2, because the newer s1 sits at 0.
        tapItem(activity, folders, 1);
        assertEquals(2, folders.getAdapter().getItemCount());
        tapItem(activity, folders, 1);
        assertEquals(s2.getPath(), ImgListActivity.selectedImages.get(0).getPath());

        // Back from an open folder puts FolderPickerAdapter back with both folders and does not
        // touch the files.
        activity.onBackPressed();
        assertEquals(2, folders.getAdapter().getItemCount());
        assertTrue(ContainerFragment.recyclerView.getAdapter() instanceof com.melreren.sizereduce.pickimg.FolderPickerAdapter);
        assertTrue(s1.exists());
    }

    @Test
    public void permissionsRefused_backAfterAVisitToTheFoldersTab_opensTheMainScreen() throws Exception {
        addImage(store, "Camera", "c1.jpg", 40, 30, 1005);
        open(1);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        activity.onBackPressed();

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        activity = Robolectric.buildActivity(ImgListActivity.class).setup().get();
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        activity.onBackPressed();
        // After the refusal, Back still leads to the main screen.
        assertEquals(ImgMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMediaChangeDuringASlowLoad_leavesTheScreenFree_andBothTabsShowTheNewImage() throws Exception {
        addImage(store, "Camera", "c1.jpg", 40, 30, 1002);
        open(1);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor(activity, () -> ContainerFragment.folders != null && ContainerFragment.folders.size() == 1);

        // The semaphore starts with no permits, so every query blocks; each query hands its permit
        // on, so one release frees every waiting and later query.
        final Semaphore slow = new Semaphore(0);
        Device.MediaStoreProvider.slow = slow;
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The first change notification starts reloads, and the wait ends when two queries are
        // blocked at the gate.
        waitFor(null, () -> slow.getQueueLength() == 2);
        addImage(store, "Camera", "c2.jpg", 40, 30, 1003);
        // This fallback releases the gate after 3000 ms, so a main thread stuck on a query fails
        // the 1500 ms check instead of hanging the test.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            slow.release();
        }).start();
        long start = System.currentTimeMillis();
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A second notification while the loads are blocked must return quickly, showing that the
        // main thread does not wait on a query.
        assertTrue(System.currentTimeMillis() - start < 1500);

        // Releasing the gate and clearing it lets the queries finish. Both tabs and the Camera
        // folder must then hold the image added while they were blocked.
        slow.release();
        Device.MediaStoreProvider.slow = null;
        waitFor(activity, () -> AllimagesFragment.list_image.size() == 2 && ContainerFragment.images.size() == 2
                && ContainerFragment.folders.get(0).getImages().size() == 2);
    }

    @Test
    public void sortDialog_ordersBySizeTimeAndName_andASecondTapFlips_alsoInAnOpenFolder() throws Exception {
        // b is newest and smallest, a is oldest and largest, and c is in the middle on both
        // counts, so newest-first gives b, c, a.
        addImage(store, "Camera", "b.jpg", 20, 20, 1700000000000L);
        addImage(store, "Camera", "a.jpg", 80, 80, 1600000000000L);
        addImage(store, "Camera", "c.jpg", 50, 50, 1650000000000L);
        open(3);
        assertEquals(List.of("b.jpg", "c.jpg", "a.jpg"), names(AllimagesFragment.list_image));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        final RecyclerView folders = ContainerFragment.recyclerView;
        waitFor(activity, () -> folders.findViewHolderForAdapterPosition(0) != null);
        tapItem(activity, folders, 0);

        // Each row is tapped twice. Size gives a, c, b and then flips; time gives b, c, a and then
        // flips; name gives c, b, a and then a, b, c.
        String[][] expected = {
                {"a.jpg", "c.jpg", "b.jpg"}, {"b.jpg", "c.jpg", "a.jpg"},
                {"b.jpg", "c.jpg", "a.jpg"}, {"a.jpg", "c.jpg", "b.jpg"},
                {"c.jpg", "b.jpg", "a.jpg"}, {"a.jpg", "b.jpg", "c.jpg"}};
        int[] rows = {R.id.oder_desc_size, R.id.oder_desc_size, R.id.oder_desc_time, R.id.oder_desc_time,
                R.id.oder_desc_name, R.id.oder_desc_name};
        // Each round reopens the dialog, taps one row, and checks the all-images list, the folder
        // tab's images and the open folder's list_image.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(R.id.ic_ordering).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(rows[i]).performClick();
            final List<String> want = List.of(expected[i]);
            waitFor(activity, () -> want.equals(names(AllimagesFragment.list_image)));
            waitFor(activity, () -> want.equals(names(ContainerFragment.images)));
            assertEquals(want, names(ContainerFragment.list_image));
        }
    }

    @Test
    public void done_handsOnTheSelectedImagesThatStillExist() throws Exception {
        File kept = addImage(store, "Camera", "kept.jpg", 40, 30, 1002);
        File gone = addImage(store, "Camera", "gone.jpg", 40, 30, 1001);
        RecyclerView grid = open(2);

        // Done with no selection only shows a toast and starts nothing.
        activity.findViewById(R.id.iv_done).performClick();
        waitFor(activity, () -> "Select at least one image".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapItem(activity, grid, 0);
        tapItem(activity, grid, 1);
        // Both images are selected and then gone.jpg is deleted, so Done passes on only kept.jpg,
        // which was position 0 as the newer image, and opens ImgPicResizerActivity.
        assertTrue(gone.delete());
        activity.findViewById(R.id.iv_done).performClick();
        waitFor(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgPicResizerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Utils.selected_list_galley.size());
        assertEquals(kept.getPath(), Utils.selected_list_galley.get(0).getPath());

        // Back with a selection asks for confirmation, and Yes leads to the main screen.
        activity.onBackPressed();
        Device.answerYes("Are you sure you want to remove the selection?");
        assertEquals(ImgMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
