/*
 * Assigns a MashingControllerNew directly into a MashingProgressNewActivity's mashingEngine field,
 * so the controller is supplied from outside the activity.
 */
package co.torrolia.android.mashing;

import co.torrolia.android.mashing.engine.MashingControllerNew;

public final class MashingProgressNewActivityInjector {
    public static void setProgressListener(MashingProgressNewActivity instance, MashingControllerNew progressLive) {
        instance.mashingEngine = progressLive;
    }
}
