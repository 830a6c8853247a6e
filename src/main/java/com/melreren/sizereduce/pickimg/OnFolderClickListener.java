/*
 * A single-method callback through which a chosen Folder is handed on.
 */
package com.melreren.sizereduce.pickimg;

public interface OnFolderClickListener {
    void onFolderClick(Folder folder);
}
