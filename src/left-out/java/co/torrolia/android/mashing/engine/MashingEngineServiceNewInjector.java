/*
 * Writes the given controller into the service's package-private mashingManager field.
 */
package co.torrolia.android.mashing.engine;

public final class MashingEngineServiceNewInjector {
    public static void setController(MashingEngineServiceNew instance, MashingControllerNew mashingManager) {
        instance.mashingManager = mashingManager;
    }
}
