/*
 * Callback that hands over a size value, image URIs and a size name.
 */
package com.melreren.sizereduce.Interface;

import android.net.Uri;

import java.util.ArrayList;

public interface onGetResizeInterface {

    void getResize(String sizeVal, ArrayList<Uri> images, String size_name);

}
