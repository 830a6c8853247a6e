/*
 * Shows image folders as a RecyclerView grid. Each tile shows the first image of the folder, its
 * name and its image count. The list is supplied through setData, which replaces the folder list
 * and redraws every row. A tap on a tile hands that Folder to the listener given at construction,
 * if that listener is not null.
 */
package com.melreren.sizereduce.imgadapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melreren.sizereduce.R;
import com.melreren.sizereduce.pickimg.Folder;
import com.melreren.sizereduce.pickimg.OnFolderClickListener;

import java.util.List;

public class AllimagePickerAdapter extends RecyclerView.Adapter<AllimagePickerAdapter.FolderViewHolder> {


    private final OnFolderClickListener folderClickListener;
    private LayoutInflater mInflater;
    private List<Folder> folders;
    private Context mContext;

    public AllimagePickerAdapter(Context context, OnFolderClickListener folderClickListener) {
        mContext = context;
        this.folderClickListener = folderClickListener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public AllimagePickerAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.allimage_item, parent, false);
        return new FolderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {

        // Each tile's image is capped at half the screen width minus 20 pixels; on a
        // 1080-pixel-wide screen that is 1080 / 2 = 540, then 540 - 20 = 520.
        final Folder folder = folders.get(position);
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        int actulwidth = width / 2;
        int rs = actulwidth - 20;

        holder.image.setMaxWidth(rs);
        holder.image.setMaxHeight(rs);
        // Each folder needs at least one image, because the first image's path is the thumbnail.
        // The placeholder shows while the image loads and also when the load fails.
        Glide.with(mContext).load(folder.getImages().get(0).getPath()).placeholder(R.drawable.folder_placeholder).error(R.drawable.folder_placeholder).into(holder.image);
        holder.name.setText(folders.get(position).getFolderName());
        holder.number.setText(String.valueOf(folders.get(position).getImages().size()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderClickListener != null) {
                    folderClickListener.onFolderClick(folder);
                }
            }
        });
    }

    /**
     * This must run before the RecyclerView asks for a count, since getItemCount reads the list
     * directly. The list is kept by reference, not copied.
     */
    public void setData(List<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        CardView layout_main;
        private ImageView image;
        private TextView name;
        private TextView number;

        public FolderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.tv_name);
            number = itemView.findViewById(R.id.tv_number);
            layout_main = itemView.findViewById(R.id.layout_main);
        }
    }
}
