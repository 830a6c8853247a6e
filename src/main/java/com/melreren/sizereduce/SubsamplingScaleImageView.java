/*
 * Holds two rotation constants, 180 and 270 degrees, as plain ints.
 */
package com.melreren.sizereduce;

public class SubsamplingScaleImageView {
    /**
     * Rotate 180 degrees.
     */
    public static final int ORIENTATION_180 = 180;

    /**
     * Rotate 270 degrees.
     */
    public static final int ORIENTATION_270 = 270;

}
