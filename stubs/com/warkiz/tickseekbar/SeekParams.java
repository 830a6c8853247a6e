/*
 * Stand-in for the TickSeekBar library (com.warkiz.tickseekbar), which no registry here serves: a
 * small working replacement on android.widget.SeekBar with the members the app calls.
 */
package com.warkiz.tickseekbar;

/**
 * What a seek bar reports while it moves.
 */
public class SeekParams {
    public final int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
