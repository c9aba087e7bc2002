/*
 * Makes MigrationLocalFreestyleParser objects from a FolderNames source, the local common
 * functions and a JSON marshaller. get() resolves the three stored providers in order and passes
 * them to newInstance(), which calls the parser constructor. create() is the static way to build
 * the factory from providers.
 */
package co.torrolia.android.migration.local;

import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.migration.common.FolderNames;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationLocalFreestyleParserFactory implements dagger.internal.Factory<MigrationLocalFreestyleParser> {
  // The source comes first here, whereas the Drive freestyle factory takes common functions first;
  // argument order must follow each parser's own constructor.
  private final javax.inject.Provider<FolderNames> sourceProvider;

  private final javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider;

  private final javax.inject.Provider<JsonDataMarshaller> jsonMapperProvider;

  public MigrationLocalFreestyleParserFactory(javax.inject.Provider<FolderNames> sourceProvider,
      javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider,
      javax.inject.Provider<JsonDataMarshaller> jsonMapperProvider) {
    this.sourceProvider = sourceProvider;
    this.commonFunctionsProvider = commonFunctionsProvider;
    this.jsonMapperProvider = jsonMapperProvider;
  }

  @Override
  public MigrationLocalFreestyleParser get() {
    // Each call yields a new parser, and whether its dependencies are shared depends on the
    // providers.
    return newInstance(sourceProvider.get(), commonFunctionsProvider.get(), jsonMapperProvider.get());
  }

  public static MigrationLocalFreestyleParserFactory create(javax.inject.Provider<FolderNames> sourceProvider,
      javax.inject.Provider<MigrationLocalCommonFunctions> commonFunctionsProvider,
      javax.inject.Provider<JsonDataMarshaller> jsonMapperProvider) {
    return new MigrationLocalFreestyleParserFactory(sourceProvider, commonFunctionsProvider, jsonMapperProvider);
  }

  public static MigrationLocalFreestyleParser newInstance(FolderNames source,
      MigrationLocalCommonFunctions commonFunctions, JsonDataMarshaller jsonMapper) {
    return new MigrationLocalFreestyleParser(source, commonFunctions, jsonMapper);
  }
}
