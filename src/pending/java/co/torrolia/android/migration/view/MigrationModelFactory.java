package co.torrolia.android.migration.view;

import co.torrolia.android.migration.drive.MigrationGDriveFolderParser;
import co.torrolia.android.migration.engine.MigrationEngine;
import co.torrolia.android.migration.local.MigrationLocalFolderParser;

/**
 * Builds a MigrationModel from three dependencies held by the h.a.a fields.
 */
public final class MigrationModelFactory implements f.a.b<MigrationModel> {
  private final h.a.a<MigrationEngine> engineProvider;

  private final h.a.a<MigrationLocalFolderParser> localParserProvider;

  private final h.a.a<MigrationGDriveFolderParser> gDriveParserProvider;

  public MigrationModelFactory(h.a.a<MigrationEngine> engineProvider,
      h.a.a<MigrationLocalFolderParser> localParserProvider,
      h.a.a<MigrationGDriveFolderParser> gDriveParserProvider) {
    this.engineProvider = engineProvider;
    this.localParserProvider = localParserProvider;
    this.gDriveParserProvider = gDriveParserProvider;
  }

  public static MigrationModelFactory create(h.a.a<MigrationEngine> engineProvider,
      h.a.a<MigrationLocalFolderParser> localParserProvider,
      h.a.a<MigrationGDriveFolderParser> gDriveParserProvider) {
    return new MigrationModelFactory(engineProvider, localParserProvider, gDriveParserProvider);
  }

  /**
   * Static constructor path for callers that already have the three dependencies.
   */
  public static MigrationModel newMigrationModel(MigrationEngine engine,
      MigrationLocalFolderParser localParser, MigrationGDriveFolderParser gDriveParser) {
    return new MigrationModel(engine, localParser, gDriveParser);
  }

  /**
   * Calls get() on every dependency holder each time, so every call builds a new MigrationModel.
   */
  @Override
  public MigrationModel get() {
    return newMigrationModel(engineProvider.get(), localParserProvider.get(), gDriveParserProvider.get());
  }
}
