/*
 * Seek bar listener with empty tracking callbacks, so subclasses implement only onProgressChanged.
 */
package co.torrolia.android.d1.seekbar;

import android.widget.SeekBar;

public abstract class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
