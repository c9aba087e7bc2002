package co.torrolia.android.migration.local;

import co.torrolia.android.migration.common.FolderNames;

/**
 * Only FolderNames and common functions are needed. Unlike the drive variant, there is no
 * deduplicator.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationLocalTimelineParserFactory implements f.a.b<MigrationLocalTimelineParser> {
  private final h.a.a<FolderNames> sourceProvider;

  private final h.a.a<MigrationLocalCommonFunctions> commonFunctionsProvider;

  public MigrationLocalTimelineParserFactory(h.a.a<FolderNames> sourceProvider,
      h.a.a<MigrationLocalCommonFunctions> commonFunctionsProvider) {
    this.sourceProvider = sourceProvider;
    this.commonFunctionsProvider = commonFunctionsProvider;
  }

  @Override
  public MigrationLocalTimelineParser get() {
    // Both providers are resolved on every call, and a new parser is returned each time.
    return newInstance(sourceProvider.get(), commonFunctionsProvider.get());
  }

  public static MigrationLocalTimelineParserFactory create(h.a.a<FolderNames> sourceProvider,
      h.a.a<MigrationLocalCommonFunctions> commonFunctionsProvider) {
    return new MigrationLocalTimelineParserFactory(sourceProvider, commonFunctionsProvider);
  }

  public static MigrationLocalTimelineParser newInstance(FolderNames source,
      MigrationLocalCommonFunctions commonFunctions) {
    return new MigrationLocalTimelineParser(source, commonFunctions);
  }
}
