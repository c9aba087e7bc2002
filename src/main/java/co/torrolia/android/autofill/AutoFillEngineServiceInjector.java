/*
 * Writes the given AutoFillEngine straight into the service's autoFillEngine field, so that field
 * cannot be private.
 */
package co.torrolia.android.autofill;

public final class AutoFillEngineServiceInjector {

  /***
   * <ul>
   *   <li>{@link AutoFillEngineService#autoFillEngine}</li>
   * </ul>
   */
  public static void injectAutoFillEngine(AutoFillEngineService autoFillEngineService,
      AutoFillEngine autoFillEngine) {
    autoFillEngineService.autoFillEngine = autoFillEngine;
  }
}
