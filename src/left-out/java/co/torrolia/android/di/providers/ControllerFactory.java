/*
 * Builds StorageController objects for dependency injection by passing an AppFileStore from a
 * provider to ApplicationModule.createStorageController. get() fetches the store and delegates to
 * the static provideController, while the constructor and create only capture the module and
 * provider.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.StorageController;
import co.torrolia.android.projects.AppFileStore;

/**
 * Supplies StorageController from ApplicationModule. The AppFileStore is its only dependency.
 */
public final class ControllerFactory implements dagger.internal.Factory<StorageController> {
  private final ApplicationModule module;

  /**
   * Not read at construction; each get() asks it for a fresh store.
   */
  private final javax.inject.Provider<AppFileStore> accountStoreProvider;

  public ControllerFactory(ApplicationModule module, javax.inject.Provider<AppFileStore> accountStoreProvider) {
    this.module = module;
    this.accountStoreProvider = accountStoreProvider;
  }

  public static ControllerFactory create(ApplicationModule module,
      javax.inject.Provider<AppFileStore> accountStoreProvider) {
    return new ControllerFactory(module, accountStoreProvider);
  }

  public static StorageController provideController(ApplicationModule instance,
      AppFileStore accountStore) {
    StorageController controller = instance.createStorageController(accountStore);
    // Throws NullPointerException with this message if the module returns null, so callers never
    // receive a null controller.
    dagger.internal.Preconditions.checkNotNull(controller, "Cannot return null from a non-@Nullable @Provides method");
    return controller;
  }

  @Override
  public StorageController get() {
    // The store is resolved on every call, and provideController checks the module result against
    // null.
    return provideController(module, accountStoreProvider.get());
  }
}
