/*
 * Decodes images named by content URIs at a reduced size and works out target dimensions. A URI
 * becomes a file path through the content resolver. resampleImage then decodes twice, first for
 * bounds only and then with a whole-number sample size from getClosestResampleSize. It finishes
 * with one matrix that holds the getResampling scale and the Exif rotation. The other methods are
 * separate size helpers.
 */
package com.melreren.sizereduce;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;

public class ImgResizerUtil {

    /**
     * Returns options whose outWidth and outHeight carry the image size, with no pixel memory
     * allocated.
     */
    public static BitmapFactory.Options getBitmapDims(Uri uri, Context context){
        String selectedPath = getRealPathFromURI(uri,context);
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;

        // Only the bounds are decoded; the result is read from the options
        BitmapFactory.decodeFile(selectedPath, bmpFactoryOptions);
        return bmpFactoryOptions;
    }


    /**
     * Reads the DATA column of the first row the resolver returns. With no cursor it falls back to
     * the URI's path, and any exception thrown while reading falls back to the whole URI string.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        Cursor cursor = null;
        try {
            ContentResolver resolver =   context.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(index);
                cursor.close();
                return path;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return uri.toString();
        }
    }

    /**
     * Returns null rather than throwing when path lookup or decoding fails, so callers must check
     * the result.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxDim) throws IOException {
        Bitmap bitmap = null;
        try {
            String filePath = getRealPathFromURI(uri, context);
            bitmap =  resampleImage(filePath,maxDim);
        }
        catch(Exception e){
             e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap resampleImage(String path, int maxDim) throws Exception {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmpFactoryOptions);

        bmpFactoryOptions.inJustDecodeBounds = false;

        // Example: a 3000x2000 image with maxDim 1000 gets sample size 3, which the decoder rounds
        // down to a power of two, 2, so it decodes at 1500x1000.
        bmpFactoryOptions.inSampleSize = ImgResizerUtil.getClosestResampleSize(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight, maxDim);

        Bitmap resizedBitmap = BitmapFactory.decodeFile(path, bmpFactoryOptions);
        Matrix bmpMatrix = new Matrix();
        // Sampling moves only in whole steps, so the decoded image can still exceed maxDim; in the
        // example above getResampling yields 1000x667, and the matrix scales by about 0.667 on
        // each axis.
        if (resizedBitmap.getWidth() > maxDim || resizedBitmap.getHeight() > maxDim) {
            // Resize the bitmap to fit the specified max image size.
            BitmapFactory.Options resizeOptions = ImgResizerUtil.getResampling(resizedBitmap.getWidth(), resizedBitmap.getHeight(), maxDim);
            float scaleX = (float) resizeOptions.outWidth / resizedBitmap.getWidth();
            float scaleY = (float) resizeOptions.outHeight / resizedBitmap.getHeight();
            bmpMatrix.postScale(scaleX, scaleY);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            int orientation = ExifUtils.getExifRotation(path);
            if (orientation != 0) {
                // Apply the rotation recorded in the image's Exif data.
                bmpMatrix.postRotate(orientation);
            }
        }
        return Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), bmpMatrix, true);
    }

    /**
     * Finds the largest whole n with n * maxDimension not above the larger side. For 4000x3000 and
     * 1000, the loop stops at n=5 (5000 > 4000) and steps back to 4. When maxDimension already
     * exceeds the larger side, the loop stops at once with 0 and the guard returns 1.
     */
    public static int getClosestResampleSize(int cWidth, int cHeight, int maxDimension) {
        int maxScaleSteps = Integer.MAX_VALUE;
        int largestDimension = Math.max(cWidth, cHeight);
        int resampleSize;
        for (resampleSize = 1; resampleSize < maxScaleSteps; resampleSize++) {
            if (resampleSize * (maxDimension) > largestDimension) {
                resampleSize--;
                break;
            }
        }
        if (resampleSize > 0) {
            return resampleSize;
        }
        return 1;

    }

    /**
     * Scales both sides by maxDimension over the larger side and rounds to nearest: 1500x1000 with
     * 1000 gives factor 0.667, so 1000x667, keeping the aspect ratio.
     */
    public static  BitmapFactory.Options getResampling(int cWidth, int cHeight, int maxDimension) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        float scaleVal;
        // Scale so that the larger side matches maxDimension
        if (cWidth >= cHeight) {
            scaleVal = (float) maxDimension / cWidth;
        } else {
            scaleVal = (float) maxDimension / cHeight;
        }

        options.outWidth = (int) ((scaleVal * cWidth) + 0.5f);
        options.outHeight = (int) ((scaleVal * cHeight) + 0.5f);

        return options;
    }

    /**
     * Uses the system display density, not the context's, and truncates: 5 dp at density 2.75
     * gives 13 px.
     */
    public static int dpToPx(Context context,int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns {width, height} fitting the cWidth:cHeight ratio inside maxWidth by maxHeight. The
     * width-fitted height is tried first: 400x200 into 300x300 gives ratio 2 and {300, 150}.
     * Otherwise the height-fitted width is used, so 200x400 gives {150, 300}.
     */
    public static int[] getSizeUsingRatio(int cWidth, int cHeight, int maxWidth, int maxHeight){

        int finalSizes[] = new int[2];
        finalSizes[0] = maxWidth;
        finalSizes[1] = maxHeight;

        float imageRatio = (float) cWidth / (float) cHeight;

        float minSizeForWidth = (float) maxWidth / imageRatio;
        float minSizeForHeight = imageRatio * maxHeight;

        if (maxWidth <= maxWidth && minSizeForWidth <= maxHeight) {
            // smaller height adjustment
            finalSizes[0] = maxWidth;
            finalSizes[1] = (int) minSizeForWidth;
        }
        else if (minSizeForHeight <= maxWidth && maxHeight <= maxHeight) {
            // smaller width adjustment
            finalSizes[0] = (int) minSizeForHeight;
            finalSizes[1] = maxHeight;
        }

        return finalSizes;
    }

}
