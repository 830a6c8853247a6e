package com.melreren.sizereduce;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {

    /**
     * Degrees to turn the image by, from its Exif orientation. Mirrored orientations, a missing
     * tag and an unreadable file give 0.
     */
    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return SubsamplingScaleImageView.ORIENTATION_180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return SubsamplingScaleImageView.ORIENTATION_270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
