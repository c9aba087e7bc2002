/*
 * Writes the given controller into the service's package-private mashingManager field.
 */
package co.torrolia.android.mashing.engine;

public final class MashingEngineServiceInjector {
    public static void setController(MashingEngineService instance, MashingController mashingManager) {
        instance.mashingManager = mashingManager;
    }
}
