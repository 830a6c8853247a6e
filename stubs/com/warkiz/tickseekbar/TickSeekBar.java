/*
 * Stand-in for the TickSeekBar library (com.warkiz.tickseekbar), which no registry here serves: a
 * small working replacement on android.widget.SeekBar with the members the app calls.
 */
package com.warkiz.tickseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that shows its progress as a number at its right end.
 */
public class TickSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        setPadding(getPaddingLeft(), getPaddingTop(), (int) (48 * density), getPaddingBottom());
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(TickSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(TickSeekBar.this);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(String.valueOf(getProgress()), getWidth(), (getHeight() + textPaint.getTextSize()) / 2 - 2, textPaint);
    }
}
