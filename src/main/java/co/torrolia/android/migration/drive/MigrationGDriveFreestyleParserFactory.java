/*
 * Produces MigrationGDriveFreestyleParser objects from five dependencies: common functions, folder
 * names, the Drive handler, a JSON marshaller and the deduplicator. The constructor and create()
 * only keep the providers. get() asks each provider for a value, in the same order as the parser's
 * constructor parameters, and hands them to newInstance(), which calls that constructor. Other
 * wiring can call newInstance() directly with ready objects and bypass the providers.
 */
package co.torrolia.android.migration.drive;

import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.migration.common.FolderNames;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationGDriveFreestyleParserFactory implements dagger.internal.Factory<MigrationGDriveFreestyleParser> {
  private final javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider;

  // Supplies the FolderNames object that the parser receives as its source argument.
  private final javax.inject.Provider<FolderNames> sourceProvider;

  private final javax.inject.Provider<MigrationGDriveHandler> handlerProvider;

  private final javax.inject.Provider<JsonDataMarshaller> jsonMapperProvider;

  private final javax.inject.Provider<MigrationGDriveDeduplicator> deduplicatorProvider;

  public MigrationGDriveFreestyleParserFactory(
      javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider,
      javax.inject.Provider<FolderNames> sourceProvider, javax.inject.Provider<MigrationGDriveHandler> handlerProvider,
      javax.inject.Provider<JsonDataMarshaller> jsonMapperProvider,
      javax.inject.Provider<MigrationGDriveDeduplicator> deduplicatorProvider) {
    this.commonFunctionsProvider = commonFunctionsProvider;
    this.sourceProvider = sourceProvider;
    this.handlerProvider = handlerProvider;
    this.jsonMapperProvider = jsonMapperProvider;
    this.deduplicatorProvider = deduplicatorProvider;
  }

  @Override
  public MigrationGDriveFreestyleParser get() {
    // Each get() resolves all five providers again. A parser built later may therefore hold
    // different dependency objects than an earlier one, unless the providers return shared
    // instances.
    return newInstance(commonFunctionsProvider.get(), sourceProvider.get(), handlerProvider.get(), jsonMapperProvider.get(), deduplicatorProvider.get());
  }

  public static MigrationGDriveFreestyleParserFactory create(
      javax.inject.Provider<MigrationGDriveCommonFunctions> commonFunctionsProvider,
      javax.inject.Provider<FolderNames> sourceProvider, javax.inject.Provider<MigrationGDriveHandler> handlerProvider,
      javax.inject.Provider<JsonDataMarshaller> jsonMapperProvider,
      javax.inject.Provider<MigrationGDriveDeduplicator> deduplicatorProvider) {
    return new MigrationGDriveFreestyleParserFactory(commonFunctionsProvider, sourceProvider, handlerProvider, jsonMapperProvider, deduplicatorProvider);
  }

  public static MigrationGDriveFreestyleParser newInstance(
      MigrationGDriveCommonFunctions commonFunctions, FolderNames source,
      MigrationGDriveHandler handler, JsonDataMarshaller jsonMapper,
      MigrationGDriveDeduplicator deduplicator) {
    return new MigrationGDriveFreestyleParser(commonFunctions, source, handler, jsonMapper, deduplicator);
  }
}
