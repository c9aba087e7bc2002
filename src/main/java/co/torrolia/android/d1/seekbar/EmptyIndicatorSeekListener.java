package co.torrolia.android.d1.seekbar;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;

/**
 * The tracking callbacks are left empty, so subclasses implement only onSeeking.
 */
public abstract class EmptyIndicatorSeekListener implements OnSeekChangeListener {

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
