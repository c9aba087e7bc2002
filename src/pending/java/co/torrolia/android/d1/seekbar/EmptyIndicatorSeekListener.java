package co.torrolia.android.d1.seekbar;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.d_2;

/**
 * a and b are left empty, so subclasses implement only the remaining d_2 methods.
 */
public abstract class EmptyIndicatorSeekListener implements d_2 {

    @Override
    public void a(IndicatorSeekBar seekBar) {

    }

    @Override
    public void b(IndicatorSeekBar seekBar) {

    }
}
