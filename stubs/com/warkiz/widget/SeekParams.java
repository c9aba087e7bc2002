package com.warkiz.widget;

/**
 * Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget, not served by Maven Central):
 * what one progress change reports.
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
