package com.melreren.sizereduce.pickimg;

import java.util.ArrayList;

/**
 * A folder of device images, named by its bucket display name.
 */
public class Folder {

    private String folderName;
    private ArrayList<Image> images = new ArrayList<>();

    public Folder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
