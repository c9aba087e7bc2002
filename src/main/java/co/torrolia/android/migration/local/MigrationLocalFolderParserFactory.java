/*
 * Builds MigrationLocalFolderParser objects from the local common functions plus the local
 * timeline and freestyle parsers. Unlike the Drive folder factory, no handler is involved. Three
 * providers are stored, and get() resolves them in constructor order before newInstance() calls
 * the parser constructor.
 */
package co.torrolia.android.migration.local;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationLocalFolderParserFactory implements dagger.internal.Factory<MigrationLocalFolderParser> {
  // Common functions come first here to match the parser constructor, whereas in the Drive folder
  // factory the handler takes that slot.
  private final javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider;

  private final javax.inject.Provider<MigrationLocalTimelineParser> timelineParserProvider;

  private final javax.inject.Provider<MigrationLocalFreestyleParser> freestyleParserProvider;

  public MigrationLocalFolderParserFactory(
      javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider,
      javax.inject.Provider<MigrationLocalTimelineParser> timelineParserProvider,
      javax.inject.Provider<MigrationLocalFreestyleParser> freestyleParserProvider) {
    this.commonFunctionsProvider = commonFunctionsProvider;
    this.timelineParserProvider = timelineParserProvider;
    this.freestyleParserProvider = freestyleParserProvider;
  }

  @Override
  public MigrationLocalFolderParser get() {
    // A new folder parser is built on every call and nothing is cached; a provider that throws
    // leaves no parser made.
    return newInstance(commonFunctionsProvider.get(), timelineParserProvider.get(), freestyleParserProvider.get());
  }

  public static MigrationLocalFolderParserFactory create(
      javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider,
      javax.inject.Provider<MigrationLocalTimelineParser> timelineParserProvider,
      javax.inject.Provider<MigrationLocalFreestyleParser> freestyleParserProvider) {
    return new MigrationLocalFolderParserFactory(commonFunctionsProvider, timelineParserProvider, freestyleParserProvider);
  }

  public static MigrationLocalFolderParser newInstance(
      MigrationLocalCommonFunctions commonFunctions,
      MigrationLocalTimelineParser timelineParser,
      MigrationLocalFreestyleParser freestyleParser) {
    return new MigrationLocalFolderParser(commonFunctions, timelineParser, freestyleParser);
  }
}
