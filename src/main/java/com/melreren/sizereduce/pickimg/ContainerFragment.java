package com.melreren.sizereduce.pickimg;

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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreren.sizereduce.R;
import com.melreren.sizereduce.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shows device images either as folder tiles or as an image grid. Loading runs on a background
 * thread and reports back through handler: 2001 shows the progress wheel and 2002 publishes the
 * loaded images and folders.
 */
public class ContainerFragment extends Fragment implements OnImageClickListener, Filterable {
    private static final String SHOW_VIDEO = "video";
    /**
     * Static, so every instance shares it. The loader refills this same list object in place
     * rather than replacing it.
     */
    public static ArrayList<Image> images;
    public static List<Folder> folders;
    public static Folder click_bucket;
    LinearLayout emptyview;
    protected View mView;
    @SuppressLint({"StaticFieldLeak"})
    public static RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ImagePickerAdapter imageAdapter;
    private FolderPickerAdapter folderAdapter;
    private RelativeLayout mainLayout;
    private ProgressWheel progressBar;
    private TextView emptyTextView;
    private GridSpacingItemDecoration itemOffsetDecoration;
    private String imageDirectory;
    private int imageColumns;
    private int folderColumns;
    private int limit;
    private boolean showCamera;
    /**
     * Set to 0 while folders are shown or loading, and to 1 once the image adapter is attached.
     */
    public static int adapter_var = 0;
    private Parcelable foldersState;
    public static ArrayList<Image> list_image = new ArrayList<>();
    public static Thread thread;
    private ContentObserver observer;
    public ArrayList<Image> populatelist;
    public static Handler handler;

    public static boolean showVideo = false;

    private OnFragmentInteractionListener mListener;
    private String parent="";
    public String selection=" ";
    public boolean folderMode = true;


    public ContainerFragment() {
    }

    /**
     * showVideo is static, so this flag affects every instance, not just the one returned. The
     * loader does nothing unless it is true.
     */
    public static ContainerFragment newInstance(boolean show_video, int limit) {
        ContainerFragment fragment = new ContainerFragment();
        showVideo = show_video;
        fragment.limit = limit;
        fragment.imageDirectory = "Camera";
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_VIDEO, show_video);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the empty view is showing, keep the grid hidden and skip reloading. Otherwise
        // reload on every resume.
        if (emptyview.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyview.setVisibility(View.INVISIBLE);
            getData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Creates handler and observer here. onResume runs after onStart, so getData's messages
        // always find a handler.
        createHandlerAndObserver();
    }

    /**
     * This method update the folder in {@link Adapter}
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setFolderAdapter() {
        adapter_var = 0;
        folderAdapter.setData(folders);
        setItemDecoration(folderColumns);
        recyclerView.setAdapter(folderAdapter);
        // foldersState is saved when a folder is opened or a filter is published. Restoring it
        // returns the folder list to its earlier scroll position.
        if (foldersState != null) {
            layoutManager.setSpanCount(folderColumns);
            recyclerView.getLayoutManager().onRestoreInstanceState(foldersState);
        }
    }

    /**
     * This method find the single folder
     *
     * @param name - name of the folder (parent)
     * @return - the requested {@link Folder}
     */
    public static Folder getFolder(String name) {
        // Returns the first folder with an equal name, or null when none matches. Images with no
        // name share one folder. An exception from one folder is swallowed and the search goes
        // on. folders must be non-null.
        Folder result = null;
        for (Folder f : folders) {
            try {
                if (Objects.equals(f.getFolderName(), name)) {
                    return f;
                } else {
                    result = null;
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * This method update the image in {@link Adapter}
     */
    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    public void setImageAdapter(ArrayList<Image> images) {
        // list_image refers to the same list passed in, not a copy.
        adapter_var = 1;
        list_image = images;
        imageAdapter.setData(images);

        // The decoration is rebuilt for imageColumns only when
        // ImgListActivity.keepImageDecoration is 0. Otherwise the current decoration stays.
        if (ImgListActivity.keepImageDecoration == 0) {
            setItemDecoration(imageColumns);
        }
        recyclerView.setAdapter(imageAdapter);

        // images must not be empty. parent becomes the name of the directory holding the first
        // image, e.g. "Camera" for ".../DCIM/Camera/a.jpg".
        Image img = list_image.get(0);
        File folder = new File(img.getPath());
        parent = folder.getParentFile().getName();

    }

    public void getData() {
        adapter_var = 0;
        // Stops any running loader. The next one waits for it on its own thread, so only one
        // thread fills folders and images at a time and the main thread never waits for a query.
        if (thread != null) {
            thread.interrupt();
        }
        ImageLoaderRunnable imageLoaderRunnable = new ImageLoaderRunnable();
        imageLoaderRunnable.previous = thread;
        thread = new Thread(imageLoaderRunnable);
        thread.start();
    }

    private void createHandlerAndObserver() {

        // Code 2003 is sent when the query returns no cursor.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001:
                        showLoading();
                        break;
                    case 2002: {

                        ArrayList<Image> selectedImage = new ArrayList<>();
                        selectedImage.addAll(ImgListActivity.selectedImages);

                        // A separate copy, so the next load's images.clear() cannot empty the list
                        // handed to the adapter.
                        ArrayList<Image> list = new ArrayList<>();
                        list.addAll(images);
                        if (folderMode) {
                            setFolderAdapter(); // It will show the Folder view first

                            // hide loading indicator
                            if (folders.size() != 0) {
                                hideLoading();
                            } else
                                showEmpty();
                        } else {
                            setImageAdapter(list);  // It will show the Image grid for folder

                            // hide loading indicator
                            if (images.size() != 0)
                                hideLoading();
                            else
                                showEmpty();
                        }

                        break;
                    }
                    case 2003:
                        showEmpty();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // Built on handler, so onChange runs on the handler's thread and triggers a full reload.
        // It is registered only when showVideo is true, on the image content URI. A fragment
        // started again drops the observer of its previous start.
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                getData();
            }
        };
        if (showVideo) {
            getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        }

    }

    /**
     * Runs off the main thread and touches views only through handler messages.
     */
    public class ImageLoaderRunnable implements Runnable {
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
            if (stopped) {
                return;
            }

            // Background priority keeps the scan from competing with UI rendering.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (showVideo) {
                loadImages();
            }
        }

        private void loadImages() {
            // If adapter is null, this is first time list is showing up
            if (recyclerView.getAdapter() == null) {
                Message message = handler.obtainMessage();
                message.what = 2001;
                message.sendToTarget();
            }

            // getData and abortLoading interrupt, and the next loader or onDestroy joins. Returning
            // at these checks lets the join finish. Thread.interrupted() also clears the flag.
            if (Thread.interrupted()) {
                return;
            }

            // The static list is replaced before the scan, so getFolder below searches only
            // folders from this load.
            folders = new ArrayList<>();

            final String[] columns = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE,
                    };

            // Four placeholders, bound in order to the four MIME types in myArgs.
            String mySelection = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " +
                    MediaStore.Images.Media.MIME_TYPE + "=?)";
            String[] myArgs = new String[]{
                    "image/jpeg",
                    "image/png",
                    "image/jpg",
                    "image/webp"
            };
            final Cursor cursor = MediaStore.Images.Media.query(ImgListActivity.mcontext.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, mySelection, myArgs, Utils.cursor_string_floder);

            // With no cursor, images are left as they were and the empty view shows.
            if (cursor == null) {
                Message message = handler.obtainMessage();
                message.what = 2003;
                message.sendToTarget();
                return;
            }

            // Temporary list holding every loaded image
            ArrayList<Image> tmpImages = new ArrayList<>(cursor.getCount());

            if (cursor != null) {
                int bucketColumn = cursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                int bucketId = cursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_ID);

                int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                while (cursor.moveToNext()) {
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }

                    long bucket = cursor.getInt(bucketId);

                    String name = cursor.getString(bucketColumn);
                    int column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    long date = cursor.getLong(dateColumn);

                    String image_size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    Log.e("size___", "Video: " + image_size);

                    String picturePath = cursor.getString(column_index_data);

                    File file = new File(picturePath);

                    // File.length() is 0 for both empty and missing files, so both are skipped.
                    // exists() is checked only after a non-zero length.
                    if (file.length() > 0) {
                        if (file.exists()) {

                            // The text after the last '/', e.g. "/storage/DCIM/Camera/a.jpg" gives
                            // "a.jpg". With no '/', lastIndexOf gives -1 and the whole path is
                            // kept.
                            String name_img = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                            Image img = new Image(imageId, name_img, picturePath, false, date);
                            String[] fileExtArray = name_img.split("\\.");
                            String fileExt = fileExtArray[fileExtArray.length - 1];
                            tmpImages.add(img);

                            // Images are grouped by bucket display name, not by BUCKET_ID, so two
                            // buckets with the same name share one folder. A folder is created on
                            // its first image, so folder order follows cursor order and every
                            // folder holds at least one image.
                            if (folderMode) {
                                Log.e("size___", "Video_inside: ");
                                Folder folder = getFolder(name);
                                if (folder == null) {
                                    folder = new Folder(name);
                                    folders.add(folder);
                                }
                                Log.e("check__", "Video: " + img.isChecked());
                                Log.e("check__", "Video: " + img.isSelected());

                                folder.getImages().add(img);
                            }
                        }
                    } else {
                        Log.e("size___", "Video_else: ");
                    }
                }
            }
            cursor.close();

            // Refilled in place so imageAdapter, built with this same list, sees the new content.
            if (images == null) {
                images = new ArrayList<>();
            }
            images.clear();
            images.addAll(tmpImages);


            // handler is null after onDestroy, and then no result is posted.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 2002;
                message.sendToTarget();
            }
            if (Thread.interrupted()) {
                return;
            }

        }
    }

    /**
     * This method cancel existing loading if fragment is reloaded again
     */
    public static void abortLoading() {
        // join() blocks the caller, onDestroy on the main thread, until the loader and the one it
        // waits for reach an interrupted() check or end.
        if (thread == null) {
            return;
        }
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
     * This method tells whether the folder list is currently displayed
     *
     * @return true in folder mode when no adapter or the folder adapter is set
     */
    public boolean isDisplayingFolderView() {
        // With no adapter attached yet, folder mode counts as showing folders.
        return folderMode && (recyclerView.getAdapter() == null || recyclerView.getAdapter() instanceof FolderPickerAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Order matters: stop the loader first, then drop pending messages. Nulling handler also
        // makes a loader that is still finishing skip its final post.
        abortLoading();
        getActivity().getContentResolver().unregisterContentObserver(observer);
        observer = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mView = view;

        emptyview = mView.findViewById(R.id.emptyview);
        mainLayout = mView.findViewById(R.id.mainFragment);
        progressBar = mView.findViewById(R.id.progress_bar);
        emptyTextView = mView.findViewById(R.id.tv_empty_images);
        recyclerView = mView.findViewById(R.id.recyclerView);
        // Built with the static images list, which is still null before the first load.
        imageAdapter = new ImagePickerAdapter(ImgListActivity.mcontext, images, ImgListActivity.selectedImages, this);

        folderAdapter = new FolderPickerAdapter(ImgListActivity.mcontext, new OnFolderClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onFolderClick(Folder folder) {
                // Remember the folder list position, then show the images of the clicked folder
                click_bucket = folder;
                // Saves the folder list's scroll state before the adapter is swapped.
                // setFolderAdapter restores it on back.
                foldersState = recyclerView.getLayoutManager().onSaveInstanceState();
                setImageAdapter(folder.getImages());
                folder.getFolderName();
            }
        });
        // Sets the layout manager and decoration. setFolderAdapter and setImageAdapter both rely
        // on layoutManager being set here.
        orientationBasedUI(getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public Filter getFilter() {
        // Matches the query as a substring of image names, ignoring case, across all loaded images
        // rather than only the open folder. An empty query returns every image.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                // toLowerCase() uses the default locale for both the query and the names.
                String query = charSequence.toString().toLowerCase();

                if (query.isEmpty()) {
                    populatelist = new ArrayList<>(images);
                    filterResults.count = populatelist.size();
                    filterResults.values = populatelist;
                } else {
                    ArrayList<Image> tempFilterLst = new ArrayList<>();
                    for (Image image : images) {
                        if (image.getName().toLowerCase().contains(query)) {
                            tempFilterLst.add(image);
                        }
                    }
                    populatelist = tempFilterLst;
                    filterResults.values = tempFilterLst;
                    filterResults.count = tempFilterLst.size();
                }
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults.values != null) {
                    populatelist = (ArrayList<Image>) filterResults.values;

                    // No match hides the grid and shows emptyview. onResume then skips reloading
                    // while emptyview stays visible, until a query matches again.
                    if (filterResults.count == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);

                    } else {
                        // Saved before switching to the image adapter, so going back restores the
                        // folder scroll position.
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

    @Override
    public void onClick(View view, int position) {
        /**
         * This is the time we are doing click on image
         * Lets check, if we are at multiple selection mode then check selected position(if it's selected) and remove it
         * Otherwise add image to selection
         */

        clickImage(position);
    }

    /**
     * clickedPosition is used as an index into list_image, the list the grid shows. Mode 2
     * toggles one image in a multi-selection capped at 10. Any other mode keeps at most one
     * selected image.
     */
    private void clickImage(int clickedPosition) {

        int selectedPosition = selectedImagePosition(list_image.get(clickedPosition));

        if (ImgListActivity.mode == ImgListActivity.MODE_MULTIPLE) {
            if (selectedPosition == -1) {
                // Selection cap: a tenth image is accepted, an eleventh is refused with a toast.
                if (ImgListActivity.selectedImages.size() < 10) {
                    imageAdapter.addSelected(list_image.get(clickedPosition));
                    ImgListActivity.imagecount.setText("(" + ImgListActivity.selectedImages.size() + ")");
                } else {
                    Toast.makeText(getContext(), "you can select only 10 images at a time..", Toast.LENGTH_SHORT).show();
                }
            } else {
                imageAdapter.removeSelectedPosition(selectedPosition, clickedPosition);
                ImgListActivity.imagecount.setText("(" + ImgListActivity.selectedImages.size() + ")");
            }
        } else {
            if (selectedPosition != -1) {
                imageAdapter.removeSelectedPosition(selectedPosition, clickedPosition);
                ImgListActivity.btnDone.setVisibility(View.GONE);
            } else {
                // Picking a new image first clears the previous choice, then shows Done.
                if (ImgListActivity.selectedImages.size() > 0) {
                    imageAdapter.removeAllSelectedSingleClick();
                }
                imageAdapter.addSelected(list_image.get(clickedPosition));
                ImgListActivity.btnDone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This method check the selected or not
     */

    private int selectedImagePosition(Image image) {
        // Images are matched by path. Returns the index in selectedImages, or -1 when the image is
        // not selected.
        for (int i = 0; i < ImgListActivity.selectedImages.size(); i++) {
            if (ImgListActivity.selectedImages.get(i).getPath().equals(image.getPath())) {
                Log.e("selectedImagePosition", "selectedImagePosition-----: " + ImgListActivity.selectedImages.size());
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * This method take the orientation of the device as input parameter and create layout based on that
     *
     * @param orientation - Orientation of device
     */
    private void orientationBasedUI(int orientation) {
        // 2 columns in portrait and 5 in any other orientation, for both images and folders.
        imageColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 5;
        folderColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 5;

        // The span follows whichever list is currently shown.
        int columns = isDisplayingFolderView() ? folderColumns : imageColumns;
        layoutManager = new GridLayoutManager(getActivity(), columns);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        setItemDecoration(columns);
    }

    private void setItemDecoration(int columns) {
        layoutManager.setSpanCount(columns);
        // The old decoration is removed first, so spacing is not applied twice after a column
        // change.
        if (itemOffsetDecoration != null) {
            recyclerView.removeItemDecoration(itemOffsetDecoration);
        }
        itemOffsetDecoration = new GridSpacingItemDecoration(columns,
                getResources().getDimensionPixelSize(R.dimen.item_padding), false);
        recyclerView.addItemDecoration(itemOffsetDecoration);
    }

    /**
     * This method handle the back click when list dispaly is set to folder/image mode
     * We have following condition on click
     * - folder mode - In this case we set a cancelled result on the activity
     * - image mode - We will set folder mode and dipslay folder list
     */
    public void onBackPressed() {

        // From an open folder, back returns to the folder list. Otherwise it only sets
        // RESULT_CANCELED and does not finish the activity here.
        if (folderMode && !isDisplayingFolderView()) {
            Log.e("Foldermode", "-->" + folderMode);
            setFolderAdapter();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);

        }
    }

    /**
     * showLoading, hideLoading and showEmpty each leave exactly one of the progress wheel, grid
     * and empty text visible.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
    }

    private void showEmpty() {

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
