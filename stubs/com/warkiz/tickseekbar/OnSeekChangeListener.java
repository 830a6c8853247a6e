/*
 * Stand-in for the TickSeekBar library (com.warkiz.tickseekbar), which no registry here serves: a
 * small working replacement on android.widget.SeekBar with the members the app calls.
 */
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
