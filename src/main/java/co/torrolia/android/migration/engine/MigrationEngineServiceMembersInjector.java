/*
 * Writes a supplied MigrationEngine straight into a MigrationEngineService's migrationEngine
 * field, with no setter involved.
 */
package co.torrolia.android.migration.engine;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationEngineServiceMembersInjector {
  public static void injectEngine(MigrationEngineService instance,
      MigrationEngine migrationEngine) {
    instance.migrationEngine = migrationEngine;
  }
}
