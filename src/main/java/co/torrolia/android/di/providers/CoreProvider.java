/*
 * Turns ApplicationModule.createRemoteConfigManager into a factory; each get() yields a new
 * RemoteConfigManager, null-checked before it is returned.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.RemoteConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreProvider implements Factory<RemoteConfigManager> {
  private final ApplicationModule module;

  public CoreProvider(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public RemoteConfigManager get() {
    return provideRemoteConfigManager(module);
  }

  public static CoreProvider create(ApplicationModule module) {
    return new CoreProvider(module);
  }

  /**
   * Needs no other bindings, so only the module is passed; a null result throws
   * NullPointerException carrying the message below.
   */
  public static RemoteConfigManager provideRemoteConfigManager(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.createRemoteConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
