package co.torrolia.android.migration.drive;

import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.migration.common.FolderNames;

/**
 * Unlike MigrationLocalFreestyleParserFactory, this one also needs the drive handler and a
 * deduplicator, giving five dependencies instead of three.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationGDriveFreestyleParserFactory implements f.a.b<MigrationGDriveFreestyleParser> {
  private final h.a.a<MigrationGDriveCommonFunctions> commonFunctionsProvider;

  private final h.a.a<FolderNames> sourceProvider;

  private final h.a.a<MigrationGDriveHandler> handlerProvider;

  private final h.a.a<JsonDataMarshaller> jsonMapperProvider;

  private final h.a.a<MigrationGDriveDeduplicator> deduplicatorProvider;

  public MigrationGDriveFreestyleParserFactory(
      h.a.a<MigrationGDriveCommonFunctions> commonFunctionsProvider,
      h.a.a<FolderNames> sourceProvider, h.a.a<MigrationGDriveHandler> handlerProvider,
      h.a.a<JsonDataMarshaller> jsonMapperProvider,
      h.a.a<MigrationGDriveDeduplicator> deduplicatorProvider) {
    this.commonFunctionsProvider = commonFunctionsProvider;
    this.sourceProvider = sourceProvider;
    this.handlerProvider = handlerProvider;
    this.jsonMapperProvider = jsonMapperProvider;
    this.deduplicatorProvider = deduplicatorProvider;
  }

  @Override
  public MigrationGDriveFreestyleParser get() {
    // Each get() resolves all five providers once, in the order the constructor takes them, and
    // returns a new parser.
    return newInstance(commonFunctionsProvider.get(), sourceProvider.get(), handlerProvider.get(), jsonMapperProvider.get(), deduplicatorProvider.get());
  }

  public static MigrationGDriveFreestyleParserFactory create(
      h.a.a<MigrationGDriveCommonFunctions> commonFunctionsProvider,
      h.a.a<FolderNames> sourceProvider, h.a.a<MigrationGDriveHandler> handlerProvider,
      h.a.a<JsonDataMarshaller> jsonMapperProvider,
      h.a.a<MigrationGDriveDeduplicator> deduplicatorProvider) {
    return new MigrationGDriveFreestyleParserFactory(commonFunctionsProvider, sourceProvider, handlerProvider, jsonMapperProvider, deduplicatorProvider);
  }

  // Direct construction from instances. The FolderNames value is passed as source.
  public static MigrationGDriveFreestyleParser newInstance(
      MigrationGDriveCommonFunctions commonFunctions, FolderNames source,
      MigrationGDriveHandler handler, JsonDataMarshaller jsonMapper,
      MigrationGDriveDeduplicator deduplicator) {
    return new MigrationGDriveFreestyleParser(commonFunctions, source, handler, jsonMapper, deduplicator);
  }
}
