package com.melreren.sizereduce.pickimg;

public class PickImgUtil {

    /**
     * Titles of the picker's two tabs: all images, then folders.
     */
    public static String tab1 = "All images";
    public static String tab2 = "Folders";
}
