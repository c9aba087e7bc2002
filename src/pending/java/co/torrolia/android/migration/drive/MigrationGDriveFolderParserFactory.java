package co.torrolia.android.migration.drive;

/**
 * Holds only providers and no parser, so each get() constructs a separate
 * MigrationGDriveFolderParser.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationGDriveFolderParserFactory implements f.a.b<MigrationGDriveFolderParser> {
  private final h.a.a<MigrationGDriveHandler> handlerProvider;

  private final h.a.a<MigrationGDriveTimelineParser> timelineParserProvider;

  private final h.a.a<MigrationGDriveFreestyleParser> freestyleParserProvider;

  private final h.a.a<MigrationGDriveCommonFunctions> commonFunctionsProvider;

  public MigrationGDriveFolderParserFactory(h.a.a<MigrationGDriveHandler> handlerProvider,
      h.a.a<MigrationGDriveTimelineParser> timelineParserProvider,
      h.a.a<MigrationGDriveFreestyleParser> freestyleParserProvider,
      h.a.a<MigrationGDriveCommonFunctions> commonFunctionsProvider) {
    this.handlerProvider = handlerProvider;
    this.timelineParserProvider = timelineParserProvider;
    this.freestyleParserProvider = freestyleParserProvider;
    this.commonFunctionsProvider = commonFunctionsProvider;
  }

  @Override
  public MigrationGDriveFolderParser get() {
    // Each get() asks all four providers once, in constructor-argument order. Whether the handler
    // or sub-parsers are shared between parsers depends on those providers, not on this factory.
    return newInstance(handlerProvider.get(), timelineParserProvider.get(), freestyleParserProvider.get(), commonFunctionsProvider.get());
  }

  public static MigrationGDriveFolderParserFactory create(h.a.a<MigrationGDriveHandler> handlerProvider,
      h.a.a<MigrationGDriveTimelineParser> timelineParserProvider,
      h.a.a<MigrationGDriveFreestyleParser> freestyleParserProvider,
      h.a.a<MigrationGDriveCommonFunctions> commonFunctionsProvider) {
    return new MigrationGDriveFolderParserFactory(handlerProvider, timelineParserProvider, freestyleParserProvider, commonFunctionsProvider);
  }

  // Builds a parser from ready instances without going through any provider.
  public static MigrationGDriveFolderParser newInstance(MigrationGDriveHandler handler,
      MigrationGDriveTimelineParser timelineParser, MigrationGDriveFreestyleParser freestyleParser,
      MigrationGDriveCommonFunctions commonFunctions) {
    return new MigrationGDriveFolderParser(handler, timelineParser, freestyleParser, commonFunctions);
  }
}
