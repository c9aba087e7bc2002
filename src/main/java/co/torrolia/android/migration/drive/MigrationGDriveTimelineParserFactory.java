/*
 * Builds MigrationGDriveTimelineParser objects from the common functions, a FolderNames source and
 * the deduplicator. The constructor or create() captures the providers. get() resolves each
 * provider once per call and then delegates to newInstance(), which invokes the parser constructor
 * with the three values in the same order.
 */
package co.torrolia.android.migration.drive;

import co.torrolia.android.migration.common.FolderNames;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationGDriveTimelineParserFactory implements dagger.internal.Factory<MigrationGDriveTimelineParser> {
  private final javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider;

  private final javax.inject.Provider<FolderNames> sourceProvider;

  // This is the same deduplicator type that the freestyle parser factory takes; whether both
  // parsers receive one shared object depends on the provider wired in here.
  private final javax.inject.Provider<MigrationGDriveDeduplicator> deduplicatorProvider;

  public MigrationGDriveTimelineParserFactory(
      javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider,
      javax.inject.Provider<FolderNames> sourceProvider,
      javax.inject.Provider<MigrationGDriveDeduplicator> deduplicatorProvider) {
    this.commonFunctionsProvider = commonFunctionsProvider;
    this.sourceProvider = sourceProvider;
    this.deduplicatorProvider = deduplicatorProvider;
  }

  @Override
  public MigrationGDriveTimelineParser get() {
    // A fresh parser comes back on every call, and this factory caches no result.
    return newInstance(commonFunctionsProvider.get(), sourceProvider.get(), deduplicatorProvider.get());
  }

  public static MigrationGDriveTimelineParserFactory create(
      javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider,
      javax.inject.Provider<FolderNames> sourceProvider,
      javax.inject.Provider<MigrationGDriveDeduplicator> deduplicatorProvider) {
    return new MigrationGDriveTimelineParserFactory(commonFunctionsProvider, sourceProvider, deduplicatorProvider);
  }

  public static MigrationGDriveTimelineParser newInstance(
      MigrationGDriveCommonFunctions commonFunctions, FolderNames source,
      MigrationGDriveDeduplicator deduplicator) {
    return new MigrationGDriveTimelineParser(commonFunctions, source, deduplicator);
  }
}
