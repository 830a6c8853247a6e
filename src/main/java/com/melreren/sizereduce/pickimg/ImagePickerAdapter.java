/*
 * Shows a list of images as grid cells. Each bind loads the path with Glide over a placeholder and
 * sets the tick from selectedImages. Taps go to the listener as positions. The listener then
 * changes the selection through addSelected, removeSelectedPosition or
 * removeAllSelectedSingleClick. The constructor keeps the caller's selectedImages list itself, so
 * the caller and the adapter see the same changes.
 */
package com.melreren.sizereduce.pickimg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melreren.sizereduce.R;

import java.util.ArrayList;

/**
 * Grid of images to pick from. A cell shows a tick while its image is in selectedImages, matched
 * by path; a tap is handed to the listener with the cell's position.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Image> images;
    /**
     * This is the caller's list and is changed in place. Entries are matched by path, so a
     * different Image object with the same path still counts as selected.
     */
    private ArrayList<Image> selectedImages;
    private OnImageClickListener itemClickListener;

    public ImagePickerAdapter(Context context, ArrayList<Image> images, ArrayList<Image> selectedImages, OnImageClickListener itemClickListener) {
        this.context = context;
        this.images = images;
        this.selectedImages = selectedImages;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.imagepicker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        Image image = images.get(position);
        Glide.with(context).load(image.getPath()).placeholder(R.drawable.folder_placeholder).into(holder.image);
        // Both cases are set because holders are recycled; setting only VISIBLE would leave an
        // earlier tick on a reused cell.
        holder.tick.setVisibility(isSelected(image) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the cell was bound, so it
                // follows any inserts or moves since binding.
                itemClickListener.onClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * A linear scan of the selection on every bind, so binding slows as the selection grows.
     */
    private boolean isSelected(Image image) {
        for (Image selected : selectedImages) {
            if (selected.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of an exception.
        return images == null ? 0 : images.size();
    }

    public void setData(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void addSelected(Image image) {
        selectedImages.add(image);
        // All cells are redrawn because the grid position of the added image is not known here.
        notifyDataSetChanged();
    }

    /**
     * Drops the entry at selectedPosition of selectedImages and redraws the cell at
     * clickedPosition.
     */
    public void removeSelectedPosition(int selectedPosition, int clickedPosition) {
        // The entry is removed by index into selectedImages, not by grid position, and an index
        // out of range throws IndexOutOfBoundsException. Only the clicked cell is redrawn.
        selectedImages.remove(selectedPosition);
        notifyItemChanged(clickedPosition);
    }

    public void removeAllSelectedSingleClick() {
        // Clearing the shared list also empties the caller's selection.
        selectedImages.clear();
        notifyDataSetChanged();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView tick;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tick = itemView.findViewById(R.id.tick);
        }
    }
}
