/*
 * Lists the results of an image reduce run, with one row per output file. Each row pairs the
 * reduced image with its original where the original file still exists. Both path lists are read
 * by the same position, so they must be parallel. For each row the adapter loads thumbnails
 * through Glide and reads pixel dimensions from file headers. It formats file sizes with
 * getFileSize. A tap on the reduced image opens ImgPreviewActivity with that row's path,
 * dimensions and size text.
 */
package com.melreren.sizereduce.imgadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melreren.sizereduce.R;
import com.melreren.sizereduce.imgactivity.ImgPreviewActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainImageReduceAdapter extends RecyclerView.Adapter<MainImageReduceAdapter.ViewHolder> {
   public String TAG = "MainImageReduceAdapter";

    Context context;

    ArrayList<String> orignal_path_list = new ArrayList<>();
    ArrayList<String> output_path_list = new ArrayList<>();
    boolean[] showSaved;


    /**
     * The lists are kept by reference, and the original list must be at least as long as the
     * output list. The showSaved flags get one slot per output path.
     */
    public MainImageReduceAdapter(Activity context, ArrayList<String> orignal_path, ArrayList<String> output_path) {
        this.context = context;
        this.orignal_path_list = orignal_path;
        this.output_path_list = output_path;
        this.showSaved = new boolean[output_path.size()];
    }

    /**
     * None of the passed lists is stored, so both path lists stay as their empty field defaults
     * and the adapter reports zero rows.
     */
    public MainImageReduceAdapter(Activity context, ArrayList<String> item_name, ArrayList<Integer> origin_width, ArrayList<Integer> origin_hieght, ArrayList<Integer> size, ArrayList<Integer> ration, ArrayList<String> output_path_list, ArrayList<String> item_size, ArrayList<String> hiegth_widh) {
        this.context = context;
        this.showSaved = new boolean[0];
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.resizer_row_item, parent, false);
        return new ViewHolder(item);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The position is copied into a final local so the click listener below can capture it.
        final int position = i;
        String outputPath = output_path_list.get(position);
        String originalPath = orignal_path_list.get(position);

        Log.e(TAG, "onBindViewHolder: " + outputPath);

        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        // Each image panel becomes a square of half the screen width minus 20 pixels, for example
        // 720 / 2 - 20 = 340 on a 720-pixel-wide screen.
        int actulwidth = width / 2;


        String resultString = output_path_list.get(i).toString();
        // Only the file name after the last slash is shown. If there is no slash, lastIndexOf
        // returns -1, so the substring starts at 0 and the whole path is shown.
        String final_path = resultString.substring(resultString.lastIndexOf("/") + 1);

        viewHolder.tv_resultPath.setText(final_path);


        Log.e("TTT_check", "onBindViewHolder: " + orignal_path_list.get(i));
        File file = new File(orignal_path_list.get(i));
        Log.e("TTT_check", "onBindViewHolder: " + file.exists());
        // When the original file is gone, its panel is hidden and only the reduced image, with its
        // size and dimensions, is filled in.
        if (!file.exists()) {

            viewHolder.mainlayout_1.setVisibility(View.GONE);

            // Both caches are bypassed so that each bind decodes the file as it is on disk now,
            // not a copy Glide cached earlier for the same path.
            Glide.with(context).
                    load(outputPath)
                    .error(R.drawable.ic_done)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(viewHolder.compressed_image);


            // The params object belongs to mainlayout_2, so resizing it in place also resizes that
            // panel, and the same object is then assigned to the hidden panel.
            ViewGroup.LayoutParams params = viewHolder.mainlayout_2.getLayoutParams();
            params.width = actulwidth - 20;
            params.height = actulwidth - 20;

            viewHolder.mainlayout_1.setLayoutParams(params);

        } else {
            viewHolder.mainlayout_1.setVisibility(View.VISIBLE);


            Glide.with(context).
                    load(outputPath)
                    .error(R.drawable.ic_done)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(viewHolder.compressed_image);

            Glide.with(context).
                    load(originalPath)
                    .error(R.drawable.ic_done)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(viewHolder.iv_image_old);


            ViewGroup.LayoutParams params = viewHolder.mainlayout_2.getLayoutParams();
            params.width = actulwidth - 20;
            params.height = actulwidth - 20;
            viewHolder.mainlayout_2.setLayoutParams(params);


            // The original panel takes its own params object, so the two panels are sized
            // independently to the same square.
            ViewGroup.LayoutParams paramsone = viewHolder.mainlayout_1.getLayoutParams();
            paramsone.width = actulwidth - 20;
            paramsone.height = actulwidth - 20;
            viewHolder.mainlayout_1.setLayoutParams(paramsone);

            String length_origianl = "" + getFileSize(new File(orignal_path_list.get(position)));
            viewHolder.text_size_old.setText(length_origianl);

            // With inJustDecodeBounds, BitmapFactory reads only the header and allocates no
            // pixels. It fills outWidth and outHeight, and both are -1 if the file cannot be
            // decoded.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(orignal_path_list.get(position), options);
            int origin_imageWidth = options.outWidth;
            int origin_imageHeight = options.outHeight;

            viewHolder.text_scale_old.setText(origin_imageWidth + " X " + origin_imageHeight);


        }


        // The reduced file's dimensions and size are read for every row, whether or not the
        // original exists.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output_path_list.get(position), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        String length = "" + getFileSize(new File(output_path_list.get(position)));
        viewHolder.text_size.setText(length);
        viewHolder.text_scale.setText(imageWidth + " X " + imageHeight);

        // The preview receives the path as a parsed Uri and the dimension and size text already
        // shown in this row. The "fpreview" extra tells it which screen opened it.
        viewHolder.mainlayout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImgPreviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse(output_path_list.get(position).toString()));
                intent.putExtra("hieghtwidh", viewHolder.text_scale.getText());
                intent.putExtra("size", viewHolder.text_size.getText());
                intent.putExtra("from", "fpreview");
                context.startActivity(intent);


            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count comes only from the output list, which is why the original list must be at
        // least this long.
        Log.e("urilist", "urilist : " + output_path_list.size());
        return output_path_list.size();
    }


    /**
     * Sets the flag for this row and asks the RecyclerView to rebind only that row. The index must
     * be below the output list size that the first constructor used for the array.
     */
    public void updateItem(int index) {
        showSaved[index] = true;
        notifyItemChanged(index);
    }


    /**
     * Holds the row's views, looked up once when the holder is created, so rebinding does not
     * search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayout_1;
        LinearLayout mainlayout_2;
        LinearLayout ll_main;
        RoundedImageView iv_image_old;
        RoundedImageView compressed_image;
        TextView tv_resultPath;
        TextView original_scale;
        TextView result_scale;
        TextView tv_Osize;
        TextView tv_Rsize;

        TextView tv_originPath;
        LinearLayout ll_origial;
        TextView line;

        TextView text_scale_old;
        TextView text_size_old;
        TextView text_scale;
        TextView text_size;


        public ViewHolder(View itemView) {
            super(itemView);

            ll_main = itemView.findViewById(R.id.ll_main);
            mainlayout_1 = itemView.findViewById(R.id.mainlayout_1);
            mainlayout_2 = itemView.findViewById(R.id.mainlayout_2);
            iv_image_old = itemView.findViewById(R.id.iv_image_old);
            compressed_image = itemView.findViewById(R.id.compressed_image);
            tv_resultPath = itemView.findViewById(R.id.tv_resultPath);
            original_scale = itemView.findViewById(R.id.tv_Oscale);
            result_scale = itemView.findViewById(R.id.tv_Rscale);
            tv_Rsize = itemView.findViewById(R.id.tv_Rsize);
            tv_Osize = itemView.findViewById(R.id.tv_Osize);
            tv_originPath = itemView.findViewById(R.id.tv_originPath);
            ll_origial = itemView.findViewById(R.id.ll_origial);
            line = itemView.findViewById(R.id.line);

            text_scale_old = itemView.findViewById(R.id.text_scale_old);
            text_size_old = itemView.findViewById(R.id.text_size_old);
            text_scale = itemView.findViewById(R.id.text_scale);
            text_size = itemView.findViewById(R.id.text_size);



        }
    }


    /**
     * Gives a human-readable size with up to two decimals. For example, 2,621,440 bytes is over
     * 1,048,576, so it shows "2.5MB"; 1,500 bytes gives 1500 / 1024 ≈ 1.46, so "1.46KB". Anything
     * of 1,024 bytes or less, including a missing file whose length is 0, returns "Unknown".
     */
    public String getFileSize(File file) {
        double length = file.length();
        if (length > 1048576.0d) {
            return new DecimalFormat("##.##").format((float) length / 1048576.0f) + "MB";
        } else if (length > 1024.0d) {
            return new DecimalFormat("##.##").format((float) length / 1024.0f) + "KB";
        } else {
            return "Unknown";
        }
    }
}
