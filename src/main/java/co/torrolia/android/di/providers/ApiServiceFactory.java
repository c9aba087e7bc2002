/*
 * Wraps ApplicationModule.createApi as a Dagger factory. Construction only stores the module and
 * three providers. Each get() pulls a context, an AssetStore and a SchedulerProvider, and hands
 * them to the module through provideApiService. The result is returned only after a non-null
 * check.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.api.JournalPromptProvider;
import co.torrolia.android.api.assets.AssetStore;
import co.torrolia.android.threading.SchedulerProvider;

/**
 * Builds the JournalPromptProvider from ApplicationModule.createApi using the context, the AssetStore and
 * the SchedulerProvider.
 */
public final class ApiServiceFactory implements dagger.internal.Factory<JournalPromptProvider> {
  private final ApplicationModule module;

  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Supplies the AssetStore, the second argument to createApi.
   */
  private final javax.inject.Provider<AssetStore> apiSettingsProvider;

  /**
   * Supplies the SchedulerProvider, the third argument to createApi.
   */
  private final javax.inject.Provider<SchedulerProvider> preferencesProvider;

  public ApiServiceFactory(ApplicationModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AssetStore> apiSettingsProvider,
      javax.inject.Provider<SchedulerProvider> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiSettingsProvider = apiSettingsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static ApiServiceFactory create(ApplicationModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AssetStore> apiSettingsProvider,
      javax.inject.Provider<SchedulerProvider> preferencesProvider) {
    return new ApiServiceFactory(module, contextProvider, apiSettingsProvider, preferencesProvider);
  }

  /**
   * Static, so a caller that already holds resolved values can run the same module call and null
   * check without a factory instance.
   */
  public static JournalPromptProvider provideApiService(ApplicationModule instance, Context context,
      AssetStore apiSettings, SchedulerProvider preferences) {
    JournalPromptProvider promptProvider = instance.createApi(context, apiSettings, preferences);
    // A null from createApi becomes a NullPointerException with this message and never reaches
    // callers.
    dagger.internal.Preconditions.checkNotNull(promptProvider, "Cannot return null from a non-@Nullable @Provides method");
    return promptProvider;
  }

  @Override
  public JournalPromptProvider get() {
    // Every call resolves all three providers again, left to right: context, AssetStore,
    // SchedulerProvider.
    return provideApiService(module, contextProvider.get(), apiSettingsProvider.get(), preferencesProvider.get());
  }
}
