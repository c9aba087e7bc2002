/*
 * Assigns a MashingController into a MashingProgressActivity's mashingEngine field from outside
 * the activity.
 */
package co.torrolia.android.mashing;

import co.torrolia.android.mashing.engine.MashingController;

public final class MashingProgressActivityInjector {
    public static void setEngine(MashingProgressActivity instance, MashingController progressLive) {
        instance.mashingEngine = progressLive;
    }
}
