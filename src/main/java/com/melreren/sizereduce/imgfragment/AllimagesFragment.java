/*
 * Shows the device's images from MediaStore in a grid, either as one flat list or grouped into
 * folders, and lets the user pick images from it. A background loader thread queries the images
 * and keeps rows whose files exist and are non-empty. It refills the shared static images list,
 * and in folder mode it also builds folders. It then posts messages to a main-thread Handler,
 * which swaps the RecyclerView adapter and chooses between the progress, grid and empty views. A
 * ContentObserver and each resume call getData, which interrupts the running loader and chains a
 * new one behind it. Clicks add or remove images in ImgListActivity's shared selectedImages,
 * matching by path, and a Filter narrows the grid by name.
 */
package com.melreren.sizereduce.imgfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreren.sizereduce.R;
import com.melreren.sizereduce.Utils;
import com.melreren.sizereduce.imgadapter.AllimagePickerAdapter;
import com.melreren.sizereduce.pickimg.Folder;
import com.melreren.sizereduce.pickimg.FolderPickerAdapter;
import com.melreren.sizereduce.pickimg.GridSpacingItemDecoration;
import com.melreren.sizereduce.pickimg.Image;
import com.melreren.sizereduce.pickimg.ImagePickerAdapter;
import com.melreren.sizereduce.pickimg.ImgListActivity;
import com.melreren.sizereduce.pickimg.OnFolderClickListener;
import com.melreren.sizereduce.pickimg.OnImageClickListener;
import com.melreren.sizereduce.pickimg.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its loader state in static fields (thread, handler, images, folders, recyclerView), so
 * every instance shares them. The view fields are set in onCreateView, which the fragment
 * lifecycle runs before onStart and onResume use them.
 */
public class AllimagesFragment extends Fragment implements OnImageClickListener, Filterable {


    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,

    };
    /**
     * The list the grid currently shows. setImageAdapter replaces it, and clickImage indexes it
     * with the adapter position.
     */
    public static ArrayList<Image> list_image = new ArrayList<>();
    /**
     * Key under which newInstance stores the showVideo flag in the arguments bundle.
     */
    private static final String SHOW_VIDEO = "video";

    /**
     * Set to 0 by getData and setFolderAdapter, and to 1 by setImageAdapter.
     */
    public static int adapter_var=0;
    LinearLayout emptyview;
    EditText folder_search;
    ImageView search_iv;

    /**
     * Static and assigned in onCreateView; the loader thread reads its adapter to decide whether
     * to show the progress wheel.
     */
    public static RecyclerView recyclerView;
    private ImagePickerAdapter imageAdapter;
    private AllimagePickerAdapter folderAdapter;
    private GridLayoutManager layoutManager;
    private GridSpacingItemDecoration itemOffsetDecoration;

    private ProgressWheel progressBar;
    private RelativeLayout mainLayout;
    private TextView emptyTextView;

    private int limit;
    private int imageColumns;
    private int folderColumns;


    private String imageDirectory;
    private boolean showCamera;
    /**
     * Static, so newInstance's write reaches every instance. Only when it is true does onStart
     * register the observer and the loader run a query.
     */
    public static boolean showVideo = false;

    /**
     * Rebuilt by each loader run; it is only filled in folder mode, and getFolder scans it.
     */
    public static List<Folder> folders;
    /**
     * Created by the first load and refilled in place afterwards. The handler and the filter read
     * it on the main thread.
     */
    public static ArrayList<Image> images;
    public static Folder click_bucket;

    public ArrayList<Image> populatelist;
    ArrayList<String> list;
    /**
     * Scroll state of the grid, saved just before switching to a folder's images or to filter
     * results, so that setFolderAdapter can restore it.
     */
    private Parcelable foldersState;
    private OnFragmentInteractionListener mListener;

    /**
     * Created on each onStart and set to null in onDestroy. Loaders post messages 2001 to 2003 to
     * it.
     */
    public static Handler handler;
    /**
     * The most recently started loader; getData interrupts it and abortLoading joins it.
     */
    public static Thread thread;
    private ContentObserver observer;

    /**
     * Folder name of the first image last shown; for example "/pics/Camera/a.jpg" gives "Camera".
     */
    private String parent = "";

    private final int REQUEST_VIDEO_CAPTURE = 1;
    public String selection = " ";
    /**
     * When true, the loader also groups images into folders and message 2002 shows the folder grid
     * instead of the flat list.
     */
    public boolean folderMode = false;
    protected View mView;

    public AllimagesFragment() {
    }

    /**
     * Because showVideo is static, calling newInstance(false, n) turns loading off for every
     * instance, including ones already created. The flag is also stored in the arguments under
     * "video".
     */
    public static AllimagesFragment newInstance(boolean showVideo, int limit) {
        AllimagesFragment fragment = new AllimagesFragment();

        fragment.showVideo = showVideo;
        fragment.limit = limit;
        fragment.imageDirectory = "Camera";

        Bundle args = new Bundle();
        args.putBoolean(SHOW_VIDEO, showVideo);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * A visible emptyview means the last filter found nothing. The grid then stays hidden and no
     * reload runs, so the empty message survives. Otherwise every resume reloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (emptyview.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.INVISIBLE);

        } else {

            emptyview.setVisibility(View.INVISIBLE);

            getData();
        }
    }

    /**
     * The handler must exist before onResume starts a loader that posts to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        createHandlerAndObserver();

    }

    /**
     * Shows the folder grid. The span count and spacing are switched to folderColumns, and the
     * scroll position saved by the last folder click or filter, if any, is restored.
     */
    public void setFolderAdapter() {
        adapter_var=0;

        folderAdapter.setData(folders);
        setItemDecoration(folderColumns);
        recyclerView.setAdapter(folderAdapter);

        if (foldersState != null)
        {
            layoutManager.setSpanCount(folderColumns);
            recyclerView.getLayoutManager().onRestoreInstanceState(foldersState);
        }
    }

    /**
     * Linear scan that returns the first folder whose name equals name exactly, or null. Buckets
     * that share a display name therefore merge into one folder.
     */
    public static Folder getFolder(String name) {
        for (Folder folder : folders) {
            if (folder.getFolderName().equals(name)) {
                return folder;
            }
        }

        return null;
    }

    /**
     * Holds the caller's list itself rather than a copy, so the positions clickImage receives
     * match list_image. Spacing is rebuilt only while ImgListActivity.keepImageDecoration is 0.
     */
    public void setImageAdapter(ArrayList<Image> images) {
        adapter_var=1;
        list_image = images;
        imageAdapter.setData(images);
        if (ImgListActivity.keepImageDecoration == 0) {
            setItemDecoration(imageColumns);
        }

        recyclerView.setAdapter(imageAdapter);
        recyclerView.getAdapter().notifyDataSetChanged();

        if (!images.isEmpty()) {
            File file = new File(images.get(0).getPath());
            // Takes the name of the directory that holds the first image's file.
            parent = file.getParentFile().getName();
        }
    }

    /**
     * Safe to call repeatedly on the main thread; each call supersedes the previous loader.
     */
    public void getData() {
        adapter_var=0;
        // Stops any running loader. The next one waits for it on its own thread, so the main
        // thread never waits for a query.
        if (thread != null) thread.interrupt();

        ImageLoaderRunnable runnable = new ImageLoaderRunnable();
        // previous is captured before thread is overwritten, so each new loader waits for the one
        // it replaces.
        runnable.previous = thread;
        thread = new Thread(runnable);
        thread.start();
    }

    private void createHandlerAndObserver() {
        // The no-argument Handler binds to the looper of the thread running onStart, the main
        // thread, so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 2001 is sent when a first load starts, 2002 after images (and folders) are
                // filled, and 2003 when the query returns no cursor.
                switch (msg.what) {
                    // loading started
                    case 2001: {
                        showLoading();
                        break;
                    }
                    // loading completed
                    case 2002: {

                        List<Image> fcopy = new ArrayList<>();
                        fcopy.addAll(ImgListActivity.selectedImages);
                        // The adapter gets a copy because the next loader clears and refills
                        // images in place.
                        ArrayList<Image> icopy = new ArrayList<>();
                        icopy.addAll(images);

                        if (folderMode) {
                            setFolderAdapter();
                            // Chooses between the grid and the empty message from whichever list
                            // the current mode shows.
                            if (folders.size() != 0) {
                                hideLoading();
                            } else {
                                showEmpty();
                            }
                        } else {
                            setImageAdapter(icopy);
                            if (images.size() != 0) {
                                hideLoading();
                            } else {
                                showEmpty();
                            }
                        }
                        break;
                    }
                    // no cursor
                    case 2003: {
                        showEmpty();
                        break;
                    }
                    default: {
                        super.handleMessage(msg);
                    }
                }
            }
        };

        // A fragment started again drops the observer of its previous start.
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
        // Passing the handler makes onChange run on the main thread, so getData starts from there
        // like every other caller.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                getData();
            }
        };

        // Only registered when showVideo is set, matching the loader, which also does nothing
        // unless it is set.
        if (showVideo) {
            getActivity().getContentResolver()
                    .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        }
    }

    /**
     * The three view states are exclusive: this one shows only the progress wheel.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);

    }

    /**
     * Shows only the grid.
     */
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);


    }

    /**
     * Shows only the empty-images text.
     */
    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);

    }

    /**
     * This blocks the caller until the loader thread, and the one it waits for, end. The loader
     * checks Thread.interrupted() once per cursor row, so join returns after the current row (or
     * a running query) at most. onDestroy calls this on the main thread.
     */
    public static void abortLoading() {
        if (thread == null) return;

        if (thread.isAlive()) {
            thread.interrupt();

            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True in folder mode both before any adapter is set, as on the first load, and while a
     * FolderPickerAdapter is shown.
     */
    public boolean isDisplayingFolderView() {
        return folderMode && (recyclerView.getAdapter() == null || recyclerView.getAdapter() instanceof FolderPickerAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Loading is stopped first, so no loader is left running once the handler is cleared.
        abortLoading();


        // Removes the observer that onStart registered.
        getActivity().getContentResolver().unregisterContentObserver(observer);

        observer = null;

        if (handler != null) {
            // Drops any pending 2001–2003 messages. Setting handler to null also makes a loader
            // that is still finishing skip its 2002 post.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allimage, container, false);
        // Keeps the soft keyboard hidden while the grid is shown.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mView = view;
        emptyview = view.findViewById(R.id.emptyview);
        mainLayout = mView.findViewById(R.id.mainFragment);
        progressBar = mView.findViewById(R.id.progress_bar);
        emptyTextView = mView.findViewById(R.id.tv_empty_images);
        recyclerView = mView.findViewById(R.id.recyclerView);

        // A folder click saves the folder grid's scroll position before showing that folder's
        // images, so onBackPressed can return to the same spot.
        folderAdapter = new AllimagePickerAdapter(ImgListActivity.mcontext, new OnFolderClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onFolderClick(Folder bucket) {

                click_bucket = bucket;
                foldersState = recyclerView.getLayoutManager().onSaveInstanceState();
                setImageAdapter(bucket.getImages());
                bucket.getFolderName();

            }


        });
        // Both adapters share ImgListActivity.selectedImages, so selection marks carry across
        // adapter swaps.
        imageAdapter = new ImagePickerAdapter(ImgListActivity.mcontext, images, ImgListActivity.selectedImages, this);
        // Sets up the grid's layout manager and spacing for the current orientation;
        // onConfigurationChanged repeats this on later changes.
        orientationBasedUI(getResources().getConfiguration().orientation);

        return view;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();

                // Matching is a substring test on the lower-cased image name, with the query used
                // as given. An empty query returns a copy of the images list, which the loader
                // refills.
                String query = constraint.toString();
                if (query.isEmpty()) {
                    populatelist = new ArrayList<>(images);
                    results.count = populatelist.size();
                    results.values = populatelist;
                } else {
                    ArrayList<Image> filteredArray = new ArrayList<>();
                    for (Image image : images) {
                        // For example, a name "IMG_01.jpg" is lower-cased to "img_01.jpg", so the
                        // query "img" matches it but "IMG" does not.
                        if (image.getName().toLowerCase().contains(query)) {
                            filteredArray.add(image);
                        }
                    }
                    populatelist = filteredArray;
                    results.values = filteredArray;
                    results.count = filteredArray.size();
                }
                return results;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero matches only the visibility changes and the adapter keeps its previous
                // data. onResume then sees emptyview visible and skips the reload, until a query
                // matches again.
                if (results.values != null) {
                    populatelist = (ArrayList<Image>) results.values;
                    if (results.count == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                    } else {
                        // Saves the current scroll position before the adapter is swapped for the
                        // results.
                        foldersState = recyclerView.getLayoutManager().onSaveInstanceState();
                        setImageAdapter(populatelist);
                        imageAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyview.setVisibility(View.GONE);
                    }
                }
            }
        };
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback that hosts implement to receive a Uri from the fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * position comes from the image adapter and indexes list_image.
     */
    @Override
    public void onClick(View view, int position) {

        clickImage(position);


    }

    /**
     * In multiple mode, an unselected image is added only while fewer than 10 are selected. With 9
     * selected, a click adds the 10th and the label reads "(10)"; the next new image only shows
     * the toast.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void clickImage(int position) {
        // position indexes list_image, the list the grid shows.
        int index = selectedImagePosition(list_image.get(position));
        if (ImgListActivity.mode == ImgListActivity.MODE_MULTIPLE) {
            if (index == -1) {

                if (ImgListActivity.selectedImages.size() < 10) {
                    imageAdapter.addSelected(list_image.get(position));
                    Log.e("position_clickImage", "clickImage-------: " + ImgListActivity.selectedImages.size());
                    ImgListActivity.imagecount.setText("(" + ImgListActivity.selectedImages.size() + ")");

                } else {
                    Toast.makeText(getContext(), "you can select only 10 images at a time..", Toast.LENGTH_SHORT).show();
                }
            } else {

                // Removing needs both the index within selectedImages and the grid position.
                imageAdapter.removeSelectedPosition(index, position);

                ImgListActivity.imagecount.setText("(" + ImgListActivity.selectedImages.size() + ")");
            }

        } else {

            // In single mode, clicking the selected image deselects it and hides Done. Clicking
            // another image first clears any existing selection, then selects it and shows Done.
            if (index != -1) {

                imageAdapter.removeSelectedPosition(index, position);
                ImgListActivity.btnDone.setVisibility(View.GONE);

            } else {
                if (ImgListActivity.selectedImages.size() > 0) {

                    imageAdapter.removeAllSelectedSingleClick();
                }
                imageAdapter.addSelected(list_image.get(position));
                ImgListActivity.btnDone.setVisibility(View.VISIBLE);

            }


        }


    }


    /**
     * Returns the index in selectedImages of the entry with the same path, or -1. Matching is by
     * path because every load builds new Image objects, so a selection from an earlier load still
     * matches the same file.
     */
    private int selectedImagePosition(Image image) {
        for (int i = 0, l = ImgListActivity.selectedImages.size(); i < l; i++) {
            if (ImgListActivity.selectedImages.get(i).getPath().equals((image.getPath()))) {
                Log.e("selectedImagePosition", "----selectedImagePosition-----: " + ImgListActivity.selectedImages.size());
                return i;
            }
        }

        return -1;
    }

    /**
     * Rebuilds the layout manager and spacing for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Uses 2 columns in portrait and 5 otherwise, for both grids. The new GridLayoutManager
     * replaces the field, which setItemDecoration then uses.
     */
    private void orientationBasedUI(int orientation) {
        imageColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 5;
        folderColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 5;

        final int columns = isDisplayingFolderView() ? folderColumns : imageColumns;
        layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        setItemDecoration(columns);
    }

    /**
     * The previous decoration is removed first so spacing is not applied twice. The new one uses
     * the given column count and the item_padding dimension.
     */
    private void setItemDecoration(int columns) {
        layoutManager.setSpanCount(columns);
        if (itemOffsetDecoration != null) {
            recyclerView.removeItemDecoration(itemOffsetDecoration);
        }
        itemOffsetDecoration = new GridSpacingItemDecoration(columns,
                getResources().getDimensionPixelSize(R.dimen.item_padding), false);
        recyclerView.addItemDecoration(itemOffsetDecoration);
    }

    /**
     * In folder mode while a folder's images are shown, back returns to the folder grid. Otherwise
     * it marks the activity result as canceled.
     */
    public void onBackPressed() {
        if (folderMode && !isDisplayingFolderView()) {
            setFolderAdapter();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Inner class, so it reads and writes the fragment's fields from the loader thread.
     */
    public class ImageLoaderRunnable implements Runnable {
        /**
         * The loader this one replaced, set by getData before start.
         */
        Thread previous;

        @Override
        public void run() {
            // Waits out the loader it replaces even when interrupted, so a join on this thread
            // also covers that one, and is skipped when stopped itself.
            boolean stopped = false;
            while (previous != null && previous.isAlive()) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    stopped = true;
                }
            }
            if (stopped) return;
            // Background priority keeps the query from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (showVideo) loadImages();
        }


        private void loadImages() {
            // The progress wheel is requested only on a first load, when no adapter is set yet, so
            // reloads keep the current grid visible.
            if (recyclerView.getAdapter() == null) {
                Message msg = handler.obtainMessage();
                msg.what = 2001;
                msg.sendToTarget();
            }

            // Thread.interrupted clears the flag; an interrupt here ends the run before the query.
            if (Thread.interrupted()) {
                return;
            }

            // A fresh list on each run, so folders from an earlier load are not kept.
            folders = new ArrayList<>();

            final String[] projection = {
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.DATA,
            };

            // The four placeholders take the four MIME types in order. The sort order comes from
            // Utils.cursor_string_images.
            Cursor cursor = MediaStore.Images.Media.query(
                    ImgListActivity.mcontext.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "(mime_type=? or mime_type=? or mime_type=? or mime_type=?)",
                    new String[]{"image/jpeg", "image/png", "image/jpg","image/webp"}, Utils.cursor_string_images);

            // Message 2003 makes the handler show the empty view.
            if (cursor == null) {
                Message handlerError = handler.obtainMessage();
                handlerError.what = 2003;
                handlerError.sendToTarget();
                return;
            }

            // The capacity is the row count; rows skipped below leave the list shorter.
            ArrayList<Image> temp = new ArrayList<>(cursor.getCount());

            if (cursor != null) {
                // Folders are grouped by the BUCKET_DISPLAY_NAME column.
                final int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                final int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                final int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                while (cursor.moveToNext()) {
                    // Checked once per row, and the cursor is closed before an early return.
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }
                    cursor.getInt(bucketColumn);
                    String folderName = cursor.getString(bucketNameColumn);

                    final int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    final int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                    int imageId = cursor.getInt(imageIdColumn);
                    String name;
                    String imagepath = cursor.getString(pathColumn);
                    long dateTaken = cursor.getLong(dateColumn);

                    File file = new File(imagepath);

                    // Rows whose file is missing or zero bytes are skipped; File.length also
                    // returns 0 when the file does not exist.
                    if (file.length() > 0 && file.exists()) {

                        // The name is the text after the last slash, so "/pics/Camera/a.jpg" gives
                        // "a.jpg".
                        name = imagepath.substring(imagepath.lastIndexOf("/") + 1);
                        Image image = new Image(imageId, name, imagepath, false, dateTaken);

                       temp.add(image);

                        if (folderMode) {

                            // Finds the folder by display name and creates it the first time that
                            // name appears.
                            Folder folder = getFolder(folderName);

                            if (folder == null) {
                                folder = new Folder(folderName);
                                folders.add(folder);
                            }

                            folder.getImages().add(image);
                        }
                    }
                }
            }

            cursor.close();

            // images is created on the first load; later loads clear it and refill the same list.
            if (images == null) {
                images = new ArrayList<>();
            }

            images.clear();
            images.addAll(temp);
            // handler is null after onDestroy, and then the completion message is skipped.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 2002;
                msg.sendToTarget();
            }

            // Clears any interrupt that arrived after the last row check, so the thread ends with
            // a clear flag.
            Thread.interrupted();
        }
    }

}
