/*
 * Lets the user pick images from two pager tabs: an all-images grid at index 0 and a folder-based
 * ContainerFragment at index 1. Then it hands the picked images to ImgPicResizerActivity. onCreate
 * only builds the screen once both storage permissions are held; otherwise
 * onRequestPermissionsResult calls performafterpermission again after a grant. The public static
 * fields hold the launch options, the shared selection and the current tab, and are read outside
 * this class. Sorting writes its order into Utils fields, reloads the grid and re-sorts the open
 * folder in memory. The Done button prunes missing files in an AsyncTask before the handoff.
 */
package com.melreren.sizereduce.pickimg;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melreren.sizereduce.ImgMainActivity;
import com.melreren.sizereduce.R;
import com.melreren.sizereduce.Utils;
import com.melreren.sizereduce.imgactivity.ImgPicResizerActivity;
import com.melreren.sizereduce.imgfragment.AllimagesFragment;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the click listener for the sort and Done buttons and as a PopupMenu listener whose
 * cases repeat part of the sort dialog's work.
 */
public class ImgListActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener{

    /**
     * Values for the mode extra; initialization falls back to MODE_MULTIPLE, and only that mode
     * accepts a preselected list from the intent.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    // Image
    public static final String INTENT_EXTRA_SELECTED_IMAGES = "selectedImages";
    /**
     * Read by initialization with a fallback of 10 when the caller sets no limit.
     */
    public static final String INTENT_EXTRA_LIMIT = "limit";
    public static final String INTENT_EXTRA_ONLY_VIDEO = "onlyVideos";
    public static final String INTENT_EXTRA_ONLY_IMAGES = "onlyImages";
    public static final String INTENT_EXTRA_MODE = "mode";
    public static final String INTENT_EXTRA_FOLDER_TITLE = "folderTitle";
    public static final String INTENT_EXTRA_IMAGE_TITLE = "imageTitle";
    public static final String INTENT_EXTRA_IMAGE_DIRECTORY = "imageDirectory";
    public static String INTENT_EXTRA_FOLDER_MODE = "folderMode";

    /**
     * These statics are overwritten from the intent on every successful initialization, so they
     * reflect the most recent launch of this screen.
     */
    public static boolean onlyVideos = false;
    public static boolean folderMode;
    public static int limit;
    public static int mode;
    /**
     * Reset to an empty list in onCreate and possibly replaced by the intent's list. ImagesTask
     * prunes it, and onBackPressed tests its size to decide whether to ask before leaving.
     */
    public static ArrayList<Image> selectedImages;
    /**
     * Set to 1 whenever an ascending size sort is applied; nothing in this class resets it.
     */
    public static int sizeSortFlag;
    public static String folderTitle;
    public static String imageTitle;
    public static String imageDirectory;
    public static Context mcontext;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds 0 for the all-images tab or 1 for the folder tab. onPageSelected writes it, and
     * onBackPressed reads it.
     */
    public static int fragment_position;
    /**
     * Read by both tabs: while 0, showing an image grid resets the grid spacing.
     */
    public static int keepImageDecoration;
    private String appfolderpath;
    public static TextView imagecount;
    private ImageView  backbtn;
    /**
     * Both entries must be granted; CheckPermission stops at the first one that is not.
     */
    private String[] Permissionstring = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Matched in onRequestPermissionsResult so that only this screen's storage request triggers
     * the rebuild.
     */
    private final int PERMISSION_REQUEST_CODE = 1;
    public static LinearLayout btnDone;
    private ContainerFragment containerFragment;
    private AllimagesFragment allimagesFragment;
    LinearLayout ic_ordering;
    private String TAG=ImgListActivity.class.getSimpleName();
    private Fragment currentfragment;
    private int numbackclick=0;
    private boolean permissiongranted =false;
    private Context context;
    ProgressDialog progress_Dialog;
    ArrayList<Image> seleced_list;
    int defaultValue = 0;
    /**
     * Index of the tab to open first, taken from the "currentpage" extra and applied with
     * setCurrentItem once both pages exist.
     */
    int page = 0;
    int first_page = 0;
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
    /**
     * Kept parallel to the adapter's own list: both get allimagesFragment then containerFragment,
     * so onPageSelected can index it with the pager position.
     */
    private List<Fragment> fragments=new ArrayList<Fragment>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        context = ImgListActivity.this;
        seleced_list=new ArrayList<>();
        // A fresh empty selection per creation, so a previous screen's picks are not carried over
        // unless the intent supplies them.
        selectedImages=new ArrayList<>();
         page = getIntent().getIntExtra("currentpage", defaultValue);

           performafterpermission();

    }
    /**
     * Called from onCreate and again from onRequestPermissionsResult after a grant. The back
     * button listener is attached here because backbtn is only looked up inside initialization.
     */
    private void performafterpermission()
    {
        if (CheckPermission()) {
            initialization();
            backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        else {
            // On API levels below 23 RequestPermission sends no request, since storage permissions
            // there are granted at install and CheckPermission ordinarily passes.
            RequestPermission();
        }
    }
    /**
     * Binds the views, copies the intent extras into the static fields and builds the two-page
     * pager. Runs only after CheckPermission has succeeded.
     */
    private void initialization() {
        imagecount = findViewById(R.id.imagecount);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        ic_ordering = findViewById(R.id.ic_ordering);
        backbtn = findViewById(R.id.ic_back);
        btnDone = findViewById(R.id.iv_done);
        // Built as the external storage root plus a folder named after the app_name string.
        appfolderpath = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name);
        ic_ordering.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        }
        mcontext = ImgListActivity.this;

        onlyVideos = intent.getBooleanExtra(INTENT_EXTRA_ONLY_VIDEO, false);
        // Defaults when the caller omits an extra: limit 10, multiple-selection mode, folder mode
        // on.
        limit = intent.getIntExtra(INTENT_EXTRA_LIMIT, 10);
        mode = intent.getIntExtra(INTENT_EXTRA_MODE, MODE_MULTIPLE);
        folderMode = intent.getBooleanExtra(INTENT_EXTRA_FOLDER_MODE, true);
        // Titles fall back to string resources when the extras are absent, so the fragments
        // reading them never see a missing title from a bare launch.
        if (intent.hasExtra(INTENT_EXTRA_FOLDER_TITLE))
            folderTitle = intent.getStringExtra(INTENT_EXTRA_FOLDER_TITLE);
        else
            folderTitle = getString(R.string.title_folder);

        if (intent.hasExtra(INTENT_EXTRA_IMAGE_TITLE))
            imageTitle = intent.getStringExtra(INTENT_EXTRA_IMAGE_TITLE);
        else
            imageTitle = getString(R.string.title_select_image);
        imageDirectory = intent.getStringExtra(INTENT_EXTRA_IMAGE_DIRECTORY);
        // An absent or empty directory extra both fall back to the image_directory string.
        if (imageDirectory == null || TextUtils.isEmpty(imageDirectory))
            imageDirectory = getString(R.string.image_directory);

        // The adapter is created empty; its pages are added further down, before it is attached to
        // the pager.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("onPageScrolled", "position:" + position);
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible fragment by pager position; with two pages added, positions
                // are 0 and 1.
                currentfragment = fragments.get(position);

                if (position == 0) {

                    Log.e("onPageSelected", "position:" + position);
                    fragment_position = 0;
                }
                if (position == 1) {
                    fragment_position = 1;

                }
                // Hides the sort button only on a page at index 2; every other page shows it.
                if (position == 2) {
                    ic_ordering.setVisibility(View.INVISIBLE);
                }
                else {
                    ic_ordering.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("onPageScrollState", "position:" + state);
            }
        });
        containerFragment = ContainerFragment.newInstance(true, 3);
        allimagesFragment = AllimagesFragment.newInstance(true, 3);
        // The tab strip takes its labels from the adapter's getPageTitle when the adapter is
        // attached below.
        tabLayout.setupWithViewPager(viewPager);

        currentfragment = allimagesFragment ;

        // Order matters: the grid must be index 0 and the folder view index 1, because
        // fragment_position and onBackPressed treat 1 as the folder tab.
        adapter.addFragment(allimagesFragment, PickImgUtil.tab1);
        fragments.add(allimagesFragment);
        Log.e("initialization__", "initialization_______: "+allimagesFragment.selection.length());
        adapter.addFragment(containerFragment, PickImgUtil.tab2);
        fragments.add(containerFragment);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range index to the valid pages, so a currentpage of 5 opens
        // index 1.
        viewPager.setCurrentItem(page);

        // In multiple mode a selection passed by the caller replaces the empty list created in
        // onCreate.
        if (mode == MODE_MULTIPLE && intent.hasExtra(INTENT_EXTRA_SELECTED_IMAGES))
            selectedImages = intent.getParcelableArrayListExtra(INTENT_EXTRA_SELECTED_IMAGES);
        if (mode == MODE_MULTIPLE && intent.hasExtra(INTENT_EXTRA_SELECTED_IMAGES))
            selectedImages = intent.getParcelableArrayListExtra(INTENT_EXTRA_SELECTED_IMAGES);
        // Both fragments' static image lists start empty on each initialization.
        ContainerFragment.images=new ArrayList<>();
        AllimagesFragment.images=new ArrayList<>();

        viewPager.setSaveFromParentEnabled(true);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_ordering:{

                // A small sort dialog pinned to the top right, full width, with a transparent
                // window background.
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.layout_sorting);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.TOP|Gravity.RIGHT;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Clears only the dim bit so the screen behind the dialog is not darkened, leaving
                // other window flags as they were.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                TextView size_sort_desc =dialog.findViewById(R.id.oder_desc_size);
                TextView time_short_desc =dialog.findViewById(R.id.oder_desc_time);
                TextView name_short_desc = dialog.findViewById(R.id.oder_desc_name);




                dialog.show();
                // Utils.sorting codes, as written by the handlers below: 1/2 size
                // ascending/descending, 3/4 time, 5/6 name. The active criterion is shown in the
                // accent colour. Its label shows the direction a tap will apply next, not the
                // current one: after a descending size sort, sorting is 2 and size_sorting_dec is
                // false, so the label reads "ascending".
                if(Utils.sorting==1 || Utils.sorting == 2)
                {
                    Log.e("onClick___", "onClick: "+ Utils.size_sorting_dec);
                    if(Utils.size_sorting_dec)
                    {
                        size_sort_desc.setText("Order by size (descending)");
                    }
                    else
                    {
                        size_sort_desc.setText("Order by size (ascending)");

                    }
                    size_sort_desc.setTextColor(getResources().getColor(R.color.colorAccent));
                    time_short_desc.setTextColor(getResources().getColor(R.color.black));
                    name_short_desc.setTextColor(getResources().getColor(R.color.black));
                }
                if(Utils.sorting ==3|| Utils.sorting ==4)
                {
                    if(Utils.time_sorting_dec)
                    {
                        time_short_desc.setText("Order by time (descending)");
                    }
                    else
                    {
                        time_short_desc.setText("Order by time (ascending)");

                    }
                    size_sort_desc.setTextColor(getResources().getColor(R.color.black));
                    time_short_desc.setTextColor(getResources().getColor(R.color.colorAccent));
                    name_short_desc.setTextColor(getResources().getColor(R.color.black));
                }
                if(Utils.sorting == 5 || Utils.sorting == 6)
                {
                   if(Utils.name_sorting_dec)
                   {
                       name_short_desc.setText("Order by name (descending)");
                   }
                   else
                   {
                       name_short_desc.setText("Order by name (ascending)");

                   }
                   size_sort_desc.setTextColor(getResources().getColor(R.color.black));
                   time_short_desc.setTextColor(getResources().getColor(R.color.black));
                   name_short_desc.setTextColor(getResources().getColor(R.color.colorAccent));
                }

                // Each sort option toggles its own direction flag. The flags of the other two are
                // set back to true, so the first tap on a different criterion always sorts
                // descending.
                size_sort_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Utils.time_sorting_dec=true;
                        Utils.name_sorting_dec=true;
                        if(Utils.size_sorting_dec)
                        {
                            Utils.size_sorting_dec = false;
                            Utils.sorting=2;
                            try {
                                // The images clause uses the MediaStore ORDER BY form (column plus
                                // ASC or DESC). It is set before allimagesFragment.getData()
                                // reloads the grid.
                                Utils.cursor_string_images = MediaStore.Images.Media.SIZE + " DESC";
                                allimagesFragment.getData();
                            }
                            catch (Exception e){

                            }

                            // The folder tab is sorted in memory instead of being queried again.
                            // Each step sits in its own try, so a failure here does not undo the
                            // grid reload above.
                            try {
                                Utils.cursor_string_floder = MediaStore.Images.Media.SIZE + " DESC";
                                // File lengths are read from disk on each comparison;
                                // File.length() gives 0 for a file that no longer exists, so such
                                // entries fall to the small end.
                                Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                                    @Override
                                    public int compare(Image t1, Image t2) {


                                        // Compares the files' sizes. Arguments are swapped (t2
                                        // before t1) for descending order.
                                        return Long.compare(new File(t2.getPath()).length(), new File(t1.getPath()).length());
                                    }
                                });
                                // After handing the sorted list to the folder view,
                                // notifyDataSetChanged makes the pager rebuild its pages, because
                                // getItemPosition always answers POSITION_NONE.
                                containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                            }catch (Exception e){

                            }
                            viewPager.getAdapter().notifyDataSetChanged();

                            dialog.dismiss();
                        }
                        else
                        {
                            Utils.size_sorting_dec = true;
                            // Ascending size is code 1; sizeSortFlag is also set to 1 on this
                            // path.
                            Utils.sorting=1;

                            try {
                                Utils.cursor_string_images = MediaStore.Images.Media.SIZE + " ASC";
                                allimagesFragment.getData();

                            }
                            catch (Exception e)
                            {

                            }
                            try {
                                sizeSortFlag =1;
                                Utils.cursor_string_floder = MediaStore.Images.Media.SIZE + " ASC";
                                Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                                    @Override
                                    public int compare(Image t1, Image t2) {


                                        // Worked example: files of 100 and 200 bytes give
                                        // Long.compare(100, 200) < 0, so the 100-byte file comes
                                        // first.
                                        return Long.compare(new File(t1.getPath()).length(), new File(t2.getPath()).length());
                                    }
                                });
                                containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                            }
                            catch (Exception e){
                            }

                            viewPager.getAdapter().notifyDataSetChanged();

                            dialog.dismiss();
                        }

                    }
                });
                time_short_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The time option resets the size and name flags so that a later first tap
                        // on either sorts descending.
                        Utils.size_sorting_dec = true;
                        Utils.name_sorting_dec =true;
                        if(Utils.time_sorting_dec)
                        {
                            Utils.time_sorting_dec = false;
                            Utils.sorting=4;
                            try {
                                // DATE_TAKEN is the MediaStore column holding the capture time,
                                // used here as the grid's order.
                                Utils.cursor_string_images = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                                allimagesFragment.getData();
                                viewPager.getAdapter().notifyDataSetChanged();
                            }
                            catch (Exception e){

                            }
                            try {
                                Utils.cursor_string_floder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                                Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                                    @Override
                                    public int compare(Image t1, Image t2) {


                                        // Orders by the text form of getDateTime(), ignoring case
                                        // and compared character by character; t2 is placed before
                                        // t1 to get descending order.
                                        return String.valueOf(t2.getDateTime()).compareToIgnoreCase(String.valueOf(t1.getDateTime()));
                                    }
                                });
                                containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                            }catch (Exception e){

                            }
                            viewPager.getAdapter().notifyDataSetChanged();

                            dialog.dismiss();
                        }
                        else
                        {
                            Utils.time_sorting_dec = true;
                            Utils.sorting=3;
                            try {
                                Utils.cursor_string_images = MediaStore.Images.Media.DATE_TAKEN + " ASC";
                                allimagesFragment.getData();
                            }
                            catch (Exception e){

                            }
                            try {
                                Utils.cursor_string_floder = MediaStore.Images.Media.DATE_TAKEN + " ASC";
                                Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                                    @Override
                                    public int compare(Image t1, Image t2) {
                                        // Same text comparison with the arguments in natural
                                        // order, giving ascending order.
                                        return String.valueOf(t1.getDateTime()).compareToIgnoreCase(String.valueOf(t2.getDateTime()));
                                    }
                                });
                                containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                            }catch (Exception e){

                            }
                            viewPager.getAdapter().notifyDataSetChanged();
                            dialog.dismiss();
                        }

                    }
                });
                // The name option resets the size and time flags in the same way as the other two
                // options.
                name_short_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.time_sorting_dec=true;
                        Utils.size_sorting_dec=true;
                        if(Utils.name_sorting_dec)
                        {
                            Utils.name_sorting_dec=false;
                            Utils.sorting = 6;
                            try {
                                // DISPLAY_NAME orders the grid by file name.
                                Utils.cursor_string_images = MediaStore.MediaColumns.DISPLAY_NAME+" DESC";
                                allimagesFragment.getData();
                            }
                            catch (Exception e){

                            }
                            try {
                                Utils.cursor_string_floder = MediaStore.MediaColumns.DISPLAY_NAME+" DESC";
                                Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                                    @Override
                                    public int compare(Image t1, Image t2) {


                                        // Case is ignored, so "a.jpg" and "A.jpg" compare equal;
                                        // arguments are swapped for descending order, putting
                                        // "b.jpg" before "A.jpg".
                                        return String.valueOf(t2.getName()).compareToIgnoreCase(String.valueOf(t1.getName()));
                                    }
                                });
                                containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                            }catch (Exception e){

                            }



                            viewPager.getAdapter().notifyDataSetChanged();

                            dialog.dismiss();
                        }
                        else
                        {
                            Utils.name_sorting_dec=true;
                            Utils.sorting=5;
                            try {
                                Utils.cursor_string_images = MediaStore.MediaColumns.DISPLAY_NAME+" ASC";
                                allimagesFragment.getData();
                            }
                            catch (Exception e){

                            }
                            try {
                                Utils.cursor_string_floder = MediaStore.MediaColumns.DISPLAY_NAME+" ASC";
                                Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                                    @Override
                                    public int compare(Image t1, Image t2) {


                                        // Ascending name order: "A.jpg" comes before "b.jpg"
                                        // regardless of case.
                                        return String.valueOf(t1.getName()).compareToIgnoreCase(String.valueOf(t2.getName()));
                                    }
                                });
                                containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                            }catch (Exception e){

                            }
                            viewPager.getAdapter().notifyDataSetChanged();

                            dialog.dismiss();
                        }

                    }
                });
                break;
            }

            case R.id.iv_done: {

                  // The existence checks touch storage, so they run off the main thread in
                  // ImagesTask.
                  new ImagesTask().execute();
                break;
            }


        }
    }
    /**
     * Shows a progress dialog on the UI thread and removes selected entries whose files are gone,
     * in the background. Back on the UI thread it either warns about an empty selection or passes
     * the list on.
     */
    private class ImagesTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()  {
            // Created in onPreExecute and cancelled in onPostExecute, both of which run on the UI
            // thread.
            progress_Dialog = new ProgressDialog(ImgListActivity.this);
            progress_Dialog.setMessage("Please wait...");
            progress_Dialog.setCancelable(true);
            progress_Dialog.show();


        }
        @Override
        protected Void doInBackground(Void... params) {


            // Drop selected images whose files no longer exist
            if (selectedImages!=null && selectedImages.size()>0)
            {
                // After a removal, i is stepped back so the element that slid into slot i is
                // checked too. For [a, b, c] with b missing: b is removed at 1, i returns to 0,
                // and the next pass checks c at 1.
                for (int i = 0; i < selectedImages.size(); i++)
                {
                    Image image = selectedImages.get(i);
                    File f = new File(image.getPath());
                    if (!f.exists())
                    {
                        selectedImages.remove(i);
                        i--;
                    }
                }
            }

            // Logs the list size and every remaining path, applying the same existence check as it
            // goes.
            if (selectedImages!=null && selectedImages.size()>0)
            {
                Log.e("dxsnfmncmvmf","dfnmdnf : "+selectedImages.size());
                for (int i = 0; i < selectedImages.size(); i++)
                {
                    Image image = selectedImages.get(i);
                    Log.e("check_list_size", "onClick: " + selectedImages.get(i).getPath());
                    File f = new File(image.getPath());
                    if (!f.exists())
                    {
                        selectedImages.remove(i);
                        i--;
                    }
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            progress_Dialog.cancel();
            Log.e("ZZZZZ__onPostExecute___", "onPostExecute: Image_list_activty"  );

            // An empty list after pruning keeps the user on this screen with a toast instead of
            // opening the resizer.
            if (selectedImages.size()==0)
            {
                Toast.makeText(ImgListActivity.this, "Select at least one image", Toast.LENGTH_LONG).show();
            }
            else
            {
                // After a 500 ms delay, Utils.selected_list_galley is cleared and then refilled,
                // so it ends up holding exactly this selection. This activity is not finished, so
                // it stays on the back stack beneath the resizer.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.selected_list_galley.clear();
                        Utils.selected_list_galley.addAll(selectedImages);
                        Intent i = new Intent(ImgListActivity.this, ImgPicResizerActivity.class);
                        startActivity(i);
                    }
                }, 500);

            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Log.e("check_menuclick", "position 0 if: " + fragment_position );
        Log.e("check_menuclick", "position 0 if: " + ContainerFragment.adapter_var );
        switch (item.getItemId()) {
            case R.id.oder_asc_size:
                try {
                    Utils.cursor_string_images = MediaStore.Images.Media.SIZE + " ASC";
                    allimagesFragment.getData();
                } catch (Exception e) {
                }
                try {

                    sizeSortFlag =1;
                    Utils.cursor_string_floder = MediaStore.Images.Media.SIZE + " ASC";
                    Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                        @Override
                        public int compare(Image t1, Image t2) {


                            return Long.compare(new File(t1.getPath()).length(), new File(t2.getPath()).length());
                        }
                    });
                    containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                } catch (Exception e) {
                }

                viewPager.getAdapter().notifyDataSetChanged();
                break;
            case R.id.oder_desc_size:

                try {
                    Utils.cursor_string_images = MediaStore.Images.Media.SIZE + " DESC";
                    allimagesFragment.getData();
                } catch (Exception e) {
                }
                try {
                    Utils.cursor_string_floder = MediaStore.Images.Media.SIZE + " DESC";
                    Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                        @Override
                        public int compare(Image t1, Image t2) {


                            return Long.compare(new File(t2.getPath()).length(), new File(t1.getPath()).length());
                        }
                    });
                    containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                } catch (Exception e) {
                }

                viewPager.getAdapter().notifyDataSetChanged();
                break;

            case R.id.oder_asc_time:
                try {
                    Utils.cursor_string_images = MediaStore.Images.Media.DATE_TAKEN + " ASC";
                    allimagesFragment.getData();
                } catch (Exception e) {
                }
                try {
                    Utils.cursor_string_floder = MediaStore.Images.Media.DATE_TAKEN + " ASC";
                    Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                        @Override
                        public int compare(Image t1, Image t2) {


                            return String.valueOf(t1.getDateTime()).compareToIgnoreCase(String.valueOf(t2.getDateTime()));
                        }
                    });
                    containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                } catch (Exception e) {
                }

                viewPager.getAdapter().notifyDataSetChanged();

                break;
            case R.id.oder_desc_time:
                try {
                    Utils.cursor_string_images = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                    allimagesFragment.getData();
                    viewPager.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                }
                try {
                    Utils.cursor_string_floder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                    Collections.sort(containerFragment.click_bucket.getImages(), new Comparator<Image>() {
                        @Override
                        public int compare(Image t1, Image t2) {


                            return String.valueOf(t2.getDateTime()).compareToIgnoreCase(String.valueOf(t1.getDateTime()));
                        }
                    });
                    containerFragment.setImageAdapter(containerFragment.click_bucket.getImages());
                } catch (Exception e) {
                }

                viewPager.getAdapter().notifyDataSetChanged();

                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns true only when every entry in Permissionstring is granted; one missing permission is
     * enough for false.
     */
    private boolean CheckPermission() {
        for(String permission : Permissionstring){
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The request is asynchronous: the answer arrives in onRequestPermissionsResult with
     * PERMISSION_REQUEST_CODE.
     */
    private void RequestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(Permissionstring, PERMISSION_REQUEST_CODE);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                permissiongranted =true;
                for (int res : grantResults) {
                    // if user granted all permissions.
                    permissiongranted = permissiongranted && (res == PackageManager.PERMISSION_GRANTED);
                }

                if (permissiongranted) {
                    performafterpermission();
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // OK asks again; Cancel closes the dialog and leaves the screen without
                        // tabs.
                        showMessageOKCancel("You need to allow access all the permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RequestPermission();
                                    }
                                });
                        break;
                    }

                }
                break;
        }
    }

    /**
     * Uses the AppCompat dialog with a Cancel button that only dismisses.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ImgListActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

       @Override
    public void onBackPressed() {
           // fragment_position is set by onPageSelected. 1 means the folder tab is showing. With
           // the permissions refused, no tab was ever built.
           if (fragment_position == 1 && containerFragment != null) {
               Log.e("vnjvfjjf", "fodler  : "+ folderMode);
                 Log.e("vnjvfjjf", " wdesdsr  : "+ !containerFragment.isDisplayingFolderView());
               if (folderMode && !containerFragment.isDisplayingFolderView()) {

                   containerFragment.onBackPressed();
               } else if (selectedImages.size() > 0) {
                   BackpressConfirm();
               } else {
                   Intent intent = new Intent(this, ImgMainActivity.class);
                   startActivity(intent);
                   finish();
               }
           } else {
               // Any path that is not the folder tab resets the position to the grid tab before
               // deciding how to leave.
               fragment_position = 0;
               if (selectedImages.size() > 0) {
                   BackpressConfirm();
               } else {
                   Intent intent = new Intent(this, ImgMainActivity.class);
                   startActivity(intent);
                   finish();
               }
           }
    }

    /**
     * Yes opens ImgMainActivity and finishes this screen, which drops the selection because
     * onCreate starts a new list next time. No only closes the dialog.
     */
    public void BackpressConfirm() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent i = new Intent(ImgListActivity.this, ImgMainActivity.class);
                        startActivity(i);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // do nothing

                        break;
                }
            }
        };
        // Built with the framework AlertDialog builder, unlike showMessageOKCancel, which uses the
        // AppCompat one.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to remove the selection?").setTitle("Remove Selection").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }

    ViewPagerAdapter adapter;
    /**
     * Serves a fixed set of fragment instances by index, with titles in a parallel list. Because
     * getItem returns the same instance each time, a recreated page is the same fragment object.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("dddd","Ddddd"+ position);

            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together so each index keeps its fragment and title matched; pages
         * must be added before the adapter is attached to the pager.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            Log.d(TAG," inside  of getitemposition");
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed in step with mFragmentList, so the tab at index 1 shows the title added with
            // containerFragment.
            return mFragmentTitleList.get(position).toString();

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            Log.d(TAG," inside  of setprimeray item"+ position);


        }
    }
}
