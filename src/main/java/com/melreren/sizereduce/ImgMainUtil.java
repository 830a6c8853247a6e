package com.melreren.sizereduce;

public class ImgMainUtil {

    /**
     * Folder under external storage / folder_name that holds the resized images.
     */
    public static String FolderName = "Resized";
}
