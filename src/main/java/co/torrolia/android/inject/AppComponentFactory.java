/*
 * Dagger-style factory that builds a RatePrompter from a Context, an AppPreferences and a
 * BackgroundDialogManager. create() wraps the three providers, and newInstance lets code that
 * already holds the values build one directly. Arguments keep the same order everywhere, because
 * RatePrompter's constructor takes them by position: context, store, prefs.
 */
package co.torrolia.android.inject;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackgroundDialogManager;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory for RatePrompter. Every get() resolves all three providers and builds a new
 * RatePrompter. Nothing is cached, so scoping is up to whoever holds the factory.
 */
public final class AppComponentFactory implements Factory<RatePrompter> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> storeProvider;

  private final Provider<BackgroundDialogManager> prefsProvider;

  public AppComponentFactory(Provider<Context> contextProvider,
      Provider<AppPreferences> storeProvider,
      Provider<BackgroundDialogManager> prefsProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public RatePrompter get() {
    // Each call asks all three providers again, so their own scoping decides whether the
    // dependencies are shared.
    return newInstance(contextProvider.get(), storeProvider.get(), prefsProvider.get());
  }

  public static AppComponentFactory create(Provider<Context> contextProvider,
      Provider<AppPreferences> storeProvider,
      Provider<BackgroundDialogManager> prefsProvider) {
    return new AppComponentFactory(contextProvider, storeProvider, prefsProvider);
  }

  /**
   * Skips the providers entirely; the given objects go straight to RatePrompter's constructor.
   */
  public static RatePrompter newInstance(Context context, AppPreferences store, BackgroundDialogManager prefs) {
    return new RatePrompter(context, store, prefs);
  }
}
