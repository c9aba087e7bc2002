/*
 * Returns the Context held by ApplicationModule, which is the application object, on every get(),
 * with a null check.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  private final ApplicationModule module;

  public ContextProvider(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextProvider create(ApplicationModule module) {
    return new ContextProvider(module);
  }

  /**
   * No new object is made: every call returns the same application instance, or throws
   * NullPointerException if it is null.
   */
  public static Context provideContext(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
