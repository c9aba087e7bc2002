/*
 * Makes MigrationGDriveHandler objects from an AppFileStore and a NoAuthenticationApi. The
 * providers are stored at construction and resolved only when get() runs, and their values then go
 * to newInstance(), which calls the handler's constructor.
 */
package co.torrolia.android.migration.drive;

import co.torrolia.android.api.NoAuthenticationApi;
import co.torrolia.android.projects.AppFileStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationGDriveHandlerFactory implements dagger.internal.Factory<MigrationGDriveHandler> {
  // Yields the AppFileStore that newInstance() receives as its context parameter.
  private final javax.inject.Provider<AppFileStore> contextProvider;

  private final javax.inject.Provider<NoAuthenticationApi> apiProvider;

  public MigrationGDriveHandlerFactory(javax.inject.Provider<AppFileStore> contextProvider,
      javax.inject.Provider<NoAuthenticationApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public MigrationGDriveHandler get() {
    // The store is resolved before the API, which matches newInstance()'s parameter order.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static MigrationGDriveHandlerFactory create(javax.inject.Provider<AppFileStore> contextProvider,
      javax.inject.Provider<NoAuthenticationApi> apiProvider) {
    return new MigrationGDriveHandlerFactory(contextProvider, apiProvider);
  }

  public static MigrationGDriveHandler newInstance(AppFileStore context,
      NoAuthenticationApi api) {
    return new MigrationGDriveHandler(context, api);
  }
}
