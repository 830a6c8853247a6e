/*
 * Static state shared across screens: MediaStore sort orders by date taken, a sorting mode,
 * direction flags and two lists of selected images.
 */
package com.melreren.sizereduce;

import android.provider.MediaStore;

import com.melreren.sizereduce.pickimg.Image;

import java.util.ArrayList;

public class Utils {


    public static String cursor_string_floder = MediaStore.MediaColumns.DATE_TAKEN + " DESC";      // order for full imagelist in folder
    public static String cursor_string_images = MediaStore.MediaColumns.DATE_TAKEN + " DESC";   // order for image list

    public static int sorting=4;
    // default sorting
    public static Boolean time_sorting_dec= false,size_sorting_dec=true,name_sorting_dec=true;
    /**
     * These lists are mutable statics, so every screen sees the same contents until they are
     * cleared.
     */
    public static ArrayList<Image> selected=new ArrayList<>();
    public static ArrayList<Image> selected_list_galley=new ArrayList<>();


}
