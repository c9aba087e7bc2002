/*
 * Builds a ProjectStore by calling ProvidersModule.provideRemoteStore, which wraps the given
 * AppFileStore in a new ProjectStore on each call.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RemoteStoreFactory implements Factory<ProjectStore> {
  private final ProvidersModule providers;

  private final Provider<AppFileStore> repositoryProvider;

  public RemoteStoreFactory(
      ProvidersModule providers, Provider<AppFileStore> repositoryProvider) {
    this.providers = providers;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ProjectStore get() {
    // Resolves the file store each time, so ProjectStore instances share it only when the provider
    // returns a shared one.
    return provideRemoteStore(providers, repositoryProvider.get());
  }

  public static RemoteStoreFactory create(
      ProvidersModule providers, Provider<AppFileStore> repositoryProvider) {
    return new RemoteStoreFactory(providers, repositoryProvider);
  }

  public static ProjectStore provideRemoteStore(
      ProvidersModule instance, AppFileStore repository) {
    // A null from provideRemoteStore raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRemoteStore(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
