package co.torrolia.android.date;

import android.view.View;

public class ButtonEnabler {

    private static final float DISABLED_ALPHA = 0.4f;

    /**
     * Enables or disables the view for clicks and input, and dims it while disabled.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

}
