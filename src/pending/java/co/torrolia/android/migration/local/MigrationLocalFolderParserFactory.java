package co.torrolia.android.migration.local;

/**
 * Unlike the drive folder parser factory, no handler is needed here, only common functions and the
 * two sub-parsers.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationLocalFolderParserFactory implements f.a.b<MigrationLocalFolderParser> {
  private final h.a.a<MigrationLocalCommonFunctions> commonFunctionsProvider;

  private final h.a.a<MigrationLocalTimelineParser> timelineParserProvider;

  private final h.a.a<MigrationLocalFreestyleParser> freestyleParserProvider;

  public MigrationLocalFolderParserFactory(
      h.a.a<MigrationLocalCommonFunctions> commonFunctionsProvider,
      h.a.a<MigrationLocalTimelineParser> timelineParserProvider,
      h.a.a<MigrationLocalFreestyleParser> freestyleParserProvider) {
    this.commonFunctionsProvider = commonFunctionsProvider;
    this.timelineParserProvider = timelineParserProvider;
    this.freestyleParserProvider = freestyleParserProvider;
  }

  @Override
  public MigrationLocalFolderParser get() {
    // Each call asks every provider once and builds a new MigrationLocalFolderParser.
    return newInstance(commonFunctionsProvider.get(), timelineParserProvider.get(), freestyleParserProvider.get());
  }

  public static MigrationLocalFolderParserFactory create(
      h.a.a<MigrationLocalCommonFunctions> commonFunctionsProvider,
      h.a.a<MigrationLocalTimelineParser> timelineParserProvider,
      h.a.a<MigrationLocalFreestyleParser> freestyleParserProvider) {
    return new MigrationLocalFolderParserFactory(commonFunctionsProvider, timelineParserProvider, freestyleParserProvider);
  }

  // Takes ready instances, with the common functions first, matching the
  // MigrationLocalFolderParser constructor.
  public static MigrationLocalFolderParser newInstance(
      MigrationLocalCommonFunctions commonFunctions,
      MigrationLocalTimelineParser timelineParser,
      MigrationLocalFreestyleParser freestyleParser) {
    return new MigrationLocalFolderParser(commonFunctions, timelineParser, freestyleParser);
  }
}
