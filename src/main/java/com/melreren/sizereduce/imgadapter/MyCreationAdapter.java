/*
 * Shows the saved output images as a selectable list. Each row has a thumbnail, a resolution and
 * size text, and a tick that mirrors the image's checked flag. Selection is kept both on each
 * Image and in the shared static Utils.selected list. Single taps toggle one item, and
 * getSelect_remove sets or clears all items. After each single toggle the CreationItmeClick
 * listener learns whether every item is now selected, so setClickListener must be called before
 * the user can tap. Tapping a thumbnail opens ImgPreviewActivity with the row's path, text and
 * position.
 */
package com.melreren.sizereduce.imgadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melreren.sizereduce.Interface.CreationItmeClick;
import com.melreren.sizereduce.R;
import com.melreren.sizereduce.Utils;
import com.melreren.sizereduce.imgactivity.ImgPreviewActivity;
import com.melreren.sizereduce.pickimg.Image;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {

    /**
     * Static, so it is shared by every instance; each constructor call empties it.
     */
    public static ArrayList<Image> selectList = new ArrayList<>();
    boolean activate;
    Context context;
    CreationItmeClick creationItmeClick;
    SharedPreferences prefs;
    ArrayList<Image> uriInfoList = new ArrayList<>();

    /**
     * The image list is kept by reference, so checked flags set here are visible to whoever passed
     * the list in.
     */
    public MyCreationAdapter(Activity context, ArrayList<Image> uri_list) {
        this.context = context;
        this.uriInfoList = uri_list;
        selectList.clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getItemCount() {
        return this.uriInfoList.size();
    }

    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.btnViewImage.setBackgroundResource(R.drawable.ic_more);
        Image object = this.uriInfoList.get(i);
        Uri uri_Data = Uri.parse(object.getPath());
        Glide.with(this.context).load(object.getPath()).into(viewHolder.viewImage);
        // The path string is used as a file path to check that the file still exists before its
        // resolution and size are shown.
        File mfile = new File(uri_Data.toString());
        if (mfile.exists()) {
            viewHolder.txt_size.setText("" + object.getImage_resolution());
            viewHolder.txt_size_1.setText("" + object.getSize());
        } else {
            viewHolder.txt_size.setText("---");
        }

      // Visibility is set on every bind so that a recycled holder does not keep the tick of the
      // row it showed before.
      if (uriInfoList.get(i).isChecked()) {
            viewHolder.tick.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tick.setVisibility(View.GONE);
        }

        // A tap flips the item's checked flag, updates the tick and adds or removes the item in
        // Utils.selected. It then reports "all selected" only when the shared list size equals the
        // item count. For example, with 3 items and 2 selected it reports false, and tapping the
        // third reports true.
        viewHolder.select_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uriInfoList.get(i).setChecked(!uriInfoList.get(i).isChecked());
                viewHolder.tick.setVisibility(uriInfoList.get(i).isChecked() ? View.VISIBLE : View.GONE);

                if (uriInfoList.get(i).isChecked()) {
                    Utils.selected.add(uriInfoList.get(i));
                } else {
                    Utils.selected.remove(uriInfoList.get(i));
                }

                Log.e("onClick____", "onClick: " + Utils.selected.size());
                if (Utils.selected.size() == uriInfoList.size()) {
                    creationItmeClick.Select_all(true);
                } else {
                    creationItmeClick.Select_all(false);
                }


            }
        });


        // The position is passed along so the preview can refer back to this item in the list.
        viewHolder.viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ImgPreviewActivity.class);
                intent.setData(Uri.parse(uriInfoList.get(i).getPath()));
                intent.putExtra("hieghtwidh", viewHolder.txt_size.getText());
                intent.putExtra("size", viewHolder.txt_size_1.getText());
                intent.putExtra("from", "creation");
                intent.putExtra("position", i);
                context.startActivity(intent);

            }
        });

    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View MainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_my_ceaton, parent, false);
        return new ViewHolder(MainView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txt_size;
        TextView txt_size_1;
        RoundedImageView viewImage;
        ImageView btnViewImage;
        FrameLayout select_press;
        FrameLayout layout_main;

        ImageView select;
        ImageView tick;


        public ViewHolder(View view) {
            super(view);
            this.cardView = view.findViewById(R.id.cardview);
            this.viewImage = view.findViewById(R.id.imageView);
            this.txt_size = view.findViewById(R.id.text_size);
            this.txt_size_1 = view.findViewById(R.id.text_size1);
            this.btnViewImage = view.findViewById(R.id.moreimg);

            this.select_press = view.findViewById(R.id.select_press);
            this.select = view.findViewById(R.id.select);
            this.tick = view.findViewById(R.id.tick);

            layout_main = view.findViewById(R.id.layout_main);
        }
    }

    /**
     * Each item's id is its position.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    public int getItemViewType(int i) {
        return i;
    }


    public ArrayList<Image> getAll() {
        return uriInfoList;
    }


    /**
     * Returns the shared Utils.selected list itself, so later toggles change what the caller
     * holds.
     */
    public ArrayList<Image> getSelected() {

        return Utils.selected;

    }


    /**
     * The selection is cleared first in both branches, so selecting all cannot add duplicates. The
     * true branch checks every item and copies them all into Utils.selected; the false branch
     * unchecks them all. Every row is then rebound so the ticks match.
     */
    @SuppressLint("NotifyDataSetChanged")
    public ArrayList<Image> getSelect_remove(boolean selectAll) {
        activate = selectAll;


        if (selectAll) {
            Utils.selected.clear();
            for (int i = 0; i < uriInfoList.size(); i++) {
                uriInfoList.get(i).setChecked(true);
            }
            Utils.selected.addAll(uriInfoList);

            Log.e("getSelect_remove", "getSelect_remove: " + Utils.selected.size());


        } else {
            Utils.selected.clear();
            for (int i = 0; i < uriInfoList.size(); i++) {
                uriInfoList.get(i).setChecked(false);

            }
        }
        notifyDataSetChanged();
        return Utils.selected;
    }


    /**
     * Must be set before any select tap, because the toggle handler calls this listener without a
     * null check.
     */
    public void setClickListener(CreationItmeClick creationItmeClick) {
        this.creationItmeClick = creationItmeClick;
    }

}
