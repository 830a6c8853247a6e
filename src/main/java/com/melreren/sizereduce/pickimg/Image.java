/*
 * Holds one image in one of two shapes. The picker constructor fills id, name, path, the selection
 * mark and a long timestamp. The My creations constructor fills path, the checked mark, a Date,
 * and size and resolution text. Only the picker fields go through a Parcel, so an unparcelled copy
 * has null date, size and resolution and an unchecked mark.
 */
package com.melreren.sizereduce.pickimg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An image on the device, as the picker loads it, or a saved result, as My creations lists it.
 * isSelected is the picker's mark and isChecked the mark in My creations.
 */
public class Image implements Parcelable {

    private long id;
    private String name;
    private String path;
    private boolean isSelected;
    private boolean isChecked;
    /**
     * Set only by the picker constructor and carried through the Parcel.
     */
    private long dateTime;
    /**
     * Set only by the My creations constructor and never parcelled.
     */
    private Date date;
    private String size;
    private String image_resolution;

    public Image(long id, String name, String path, boolean isSelected, long dateTime) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
        this.dateTime = dateTime;
    }

    public Image(String path, boolean isChecked, Date date, String size, String image_resolution) {
        this.path = path;
        this.isChecked = isChecked;
        this.date = date;
        this.size = size;
        this.image_resolution = image_resolution;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected Image(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        // The boolean travels as a byte, where 1 means true and anything nonzero reads back as
        // true.
        isSelected = in.readByte() != 0;
        dateTime = in.readLong();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDateTime() {
        return dateTime;
    }

    public Date getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }

    public String getImage_resolution() {
        return image_resolution;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeLong(dateTime);
    }
}
