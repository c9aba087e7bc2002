/*
 * Static setter that writes a MigrationEngine into the migrationEngine field of a
 * MigrationProjectAdapter.
 */
package co.torrolia.android.migration.view;

import co.torrolia.android.migration.engine.MigrationEngine;

public final class MigrationPresenterEngineInjector {
  public static void setEngine(MigrationProjectAdapter target, MigrationEngine engineProvider) {
    target.migrationEngine = engineProvider;
  }
}
