/*
 * Callback carrying one flag for whether all items are selected.
 */
package com.melreren.sizereduce.Interface;

public interface CreationItmeClick {
    void Select_all(Boolean is_select_all);
}
