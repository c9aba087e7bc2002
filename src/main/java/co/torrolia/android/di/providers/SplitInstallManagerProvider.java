/*
 * Supplies Play Core's SplitInstallManager by handing a Context from its provider to
 * ApplicationModule.createSplitInstallManager, which delegates to
 * SplitInstallManagerFactory.create. A null result is rejected with NullPointerException.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SplitInstallManagerProvider implements Factory<SplitInstallManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public SplitInstallManagerProvider(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SplitInstallManager get() {
    // The Context provider is read on every call, and each call asks SplitInstallManagerFactory
    // for a manager again.
    return provideSplitInstallManager(module, contextProvider.get());
  }

  /**
   * Leaves the Context provider unread until get() runs.
   */
  public static SplitInstallManagerProvider create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new SplitInstallManagerProvider(module, contextProvider);
  }

  public static SplitInstallManager provideSplitInstallManager(
      ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createSplitInstallManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
