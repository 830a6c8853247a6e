/*
 * Shows each Folder as a square grid cell with a thumbnail of its first image, its name and its
 * image count, and passes taps on a cell to the listener. setData supplies the list and redraws
 * the grid. It must be called before the RecyclerView asks for items, because getItemCount and
 * onBindViewHolder read folders directly.
 */
package com.melreren.sizereduce.pickimg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melreren.sizereduce.R;

import java.util.List;

public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.FolderViewHolder> {

    private LayoutInflater inflater;
    private final OnFolderClickListener folderClickListener;
    private List<Folder> folders;
    /**
     * Used both to load thumbnails through Glide and to read the screen width for cell sizing.
     */
    private Context context;

    public FolderPickerAdapter(Context context,
                               OnFolderClickListener folderClickListener) {
        this.context = context;
        this.folderClickListener = folderClickListener;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public FolderPickerAdapter.FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.folder_item, viewGroup, false);
        return new FolderViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final FolderPickerAdapter.FolderViewHolder holder, final int position) {
        final Folder folder = folders.get(position);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int width = displayMetrics.widthPixels;

        final ViewGroup.LayoutParams params = holder.layout_main.getLayoutParams();
        // The cell side is half the screen width minus 20 px. For example, a 1080 px wide screen
        // gives 540 - 20 = 530 px for both width and height.
        int valueHeightWidth = width / 2;
        valueHeightWidth = valueHeightWidth - 20;
        params.width = valueHeightWidth;
        params.height = valueHeightWidth;
        holder.layout_main.setLayoutParams(params);

        // The first image must exist. ContainerFragment's loader adds an image to every folder it
        // creates. The placeholder shows while loading and if loading fails.
        Glide.with(context)
                .load(folder.getImages().get(0).getPath())
                .placeholder(R.drawable.folder_placeholder)
                .error(R.drawable.folder_placeholder)
                .into(holder.image);
        // For example, a folder named Camera with 12 images reads "Camera (12) ", and number reads
        // "12".
        holder.name.setText(folders.get(position).getFolderName() + " (" + folders.get(position).getImages().size() + ") ");
        holder.number.setText(String.valueOf(folders.get(position).getImages().size()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderClickListener != null) {
                    // A null listener makes taps do nothing.
                    folderClickListener.onFolderClick(folder);
                }
            }
        });
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every cell.
     */
    public void setData(List<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Looks up the cell's child views once when it is inflated, so binding reuses them.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_main;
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
