/*
 * Builds MigrationGDriveFolderParser objects from four stored providers: the Drive handler, the
 * timeline parser, the freestyle parser and the common functions. The constructor and create()
 * only keep the providers, and nothing is resolved until get() runs. get() pulls one value from
 * each provider in argument order and passes them to newInstance(), which calls the parser
 * constructor. newInstance() can also be called directly when the caller already holds the four
 * objects.
 */
package co.torrolia.android.migration.drive;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationGDriveFolderParserFactory implements dagger.internal.Factory<MigrationGDriveFolderParser> {
  // Providers are kept instead of values so each get() resolves its dependencies at call time;
  // whether that yields shared or new objects depends on the providers passed in.
  private final javax.inject.Provider<MigrationGDriveHandler> handlerProvider;

  private final javax.inject.Provider<MigrationGDriveTimelineParser> timelineParserProvider;

  private final javax.inject.Provider<MigrationGDriveFreestyleParser> freestyleParserProvider;

  private final javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider;

  public MigrationGDriveFolderParserFactory(javax.inject.Provider<MigrationGDriveHandler> handlerProvider,
      javax.inject.Provider<MigrationGDriveTimelineParser> timelineParserProvider,
      javax.inject.Provider<MigrationGDriveFreestyleParser> freestyleParserProvider,
      javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider) {
    this.handlerProvider = handlerProvider;
    this.timelineParserProvider = timelineParserProvider;
    this.freestyleParserProvider = freestyleParserProvider;
    this.commonFunctionsProvider = commonFunctionsProvider;
  }

  @Override
  public MigrationGDriveFolderParser get() {
    // Each call queries all four providers, so a provider that throws stops the build and no
    // parser is made.
    return newInstance(handlerProvider.get(), timelineParserProvider.get(), freestyleParserProvider.get(), commonFunctionsProvider.get());
  }

  public static MigrationGDriveFolderParserFactory create(javax.inject.Provider<MigrationGDriveHandler> handlerProvider,
      javax.inject.Provider<MigrationGDriveTimelineParser> timelineParserProvider,
      javax.inject.Provider<MigrationGDriveFreestyleParser> freestyleParserProvider,
      javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider) {
    return new MigrationGDriveFolderParserFactory(handlerProvider, timelineParserProvider, freestyleParserProvider, commonFunctionsProvider);
  }

  public static MigrationGDriveFolderParser newInstance(MigrationGDriveHandler handler,
      MigrationGDriveTimelineParser timelineParser, MigrationGDriveFreestyleParser freestyleParser,
      MigrationGDriveCommonFunctions commonFunctions) {
    return new MigrationGDriveFolderParser(handler, timelineParser, freestyleParser, commonFunctions);
  }
}
