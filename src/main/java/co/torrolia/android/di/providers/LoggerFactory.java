/*
 * Supplies a HasActivity by calling ApplicationModule.provideCommonContext whenever get is
 * invoked.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.common.events.HasActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Factory<HasActivity> {
  private final ApplicationModule appModule;

  public LoggerFactory(ApplicationModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public HasActivity get() {
    // Delegates to the static method, so the instance and static paths apply the same null check.
    return provideLogger(appModule);
  }

  public static LoggerFactory create(ApplicationModule appModule) {
    return new LoggerFactory(appModule);
  }

  public static HasActivity provideLogger(ApplicationModule instance) {
    // A null from provideCommonContext surfaces as a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideCommonContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
