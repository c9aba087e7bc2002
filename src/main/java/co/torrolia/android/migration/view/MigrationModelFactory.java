/*
 * Makes a new MigrationModel on each get() call. The three providers are asked for an engine, a
 * local folder parser and a Google Drive folder parser, in that order, and the results go to the
 * static newMigrationModel, which calls the constructor. create is a static shorthand for the
 * constructor.
 */
package co.torrolia.android.migration.view;

import co.torrolia.android.migration.drive.MigrationGDriveFolderParser;
import co.torrolia.android.migration.engine.MigrationEngine;
import co.torrolia.android.migration.local.MigrationLocalFolderParser;

/**
 * Builds a MigrationModel from three dependencies held by the javax.inject.Provider fields.
 */
public final class MigrationModelFactory implements dagger.internal.Factory<MigrationModel> {
  private final javax.inject.Provider<MigrationEngine> engineProvider;

  private final javax.inject.Provider<MigrationLocalFolderParser> localParserProvider;

  private final javax.inject.Provider<MigrationGDriveFolderParser> gDriveParserProvider;

  public MigrationModelFactory(javax.inject.Provider<MigrationEngine> engineProvider,
      javax.inject.Provider<MigrationLocalFolderParser> localParserProvider,
      javax.inject.Provider<MigrationGDriveFolderParser> gDriveParserProvider) {
    this.engineProvider = engineProvider;
    this.localParserProvider = localParserProvider;
    this.gDriveParserProvider = gDriveParserProvider;
  }

  public static MigrationModelFactory create(javax.inject.Provider<MigrationEngine> engineProvider,
      javax.inject.Provider<MigrationLocalFolderParser> localParserProvider,
      javax.inject.Provider<MigrationGDriveFolderParser> gDriveParserProvider) {
    return new MigrationModelFactory(engineProvider, localParserProvider, gDriveParserProvider);
  }

  /**
   * Builds the model from dependencies already at hand, with no providers involved.
   */
  public static MigrationModel newMigrationModel(MigrationEngine engine,
      MigrationLocalFolderParser localParser, MigrationGDriveFolderParser gDriveParser) {
    return new MigrationModel(engine, localParser, gDriveParser);
  }

  @Override
  public MigrationModel get() {
    // Nothing is cached here, so every call returns a fresh MigrationModel. Whether the three
    // dependencies are shared between models depends only on what each Provider returns.
    return newMigrationModel(engineProvider.get(), localParserProvider.get(), gDriveParserProvider.get());
  }
}
