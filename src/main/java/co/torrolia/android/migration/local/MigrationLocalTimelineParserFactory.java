/*
 * Creates MigrationLocalTimelineParser objects from a FolderNames source and the local common
 * functions. Both providers are stored and resolved only when get() runs, and newInstance() then
 * calls the parser constructor with the two values.
 */
package co.torrolia.android.migration.local;

import co.torrolia.android.migration.common.FolderNames;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationLocalTimelineParserFactory implements dagger.internal.Factory<MigrationLocalTimelineParser> {
  // Unlike the Drive timeline factory, this factory supplies no deduplicator to the local timeline
  // parser.
  private final javax.inject.Provider<FolderNames> sourceProvider;

  private final javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider;

  public MigrationLocalTimelineParserFactory(javax.inject.Provider<FolderNames> sourceProvider,
      javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider) {
    this.sourceProvider = sourceProvider;
    this.commonFunctionsProvider = commonFunctionsProvider;
  }

  @Override
  public MigrationLocalTimelineParser get() {
    // The source is resolved before the common functions, which matches the constructor's
    // parameter order.
    return newInstance(sourceProvider.get(), commonFunctionsProvider.get());
  }

  public static MigrationLocalTimelineParserFactory create(javax.inject.Provider<FolderNames> sourceProvider,
      javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider) {
    return new MigrationLocalTimelineParserFactory(sourceProvider, commonFunctionsProvider);
  }

  public static MigrationLocalTimelineParser newInstance(FolderNames source,
      MigrationLocalCommonFunctions commonFunctions) {
    return new MigrationLocalTimelineParser(source, commonFunctions);
  }
}
