package co.torrolia.android.mashing;

import co.torrolia.android.mashing.engine.MashingManager;

/**
 * Sets mashingEngine directly, so that field cannot be private.
 */
public final class MashingProgressActivityInjector {
    public static void setEngine(MashingProgressActivity instance, MashingManager progressLive) {
        instance.mashingEngine = progressLive;
    }
}
