package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.api.JournalPromptProvider;
import co.torrolia.android.api.assets.AssetStore;
import co.torrolia.android.threading.SchedulerProvider;

/**
 * Builds the JournalPromptProvider from AppModule.createApi using the context, the AssetStore and
 * the SchedulerProvider.
 */
public final class ApiServiceFactory implements f.a.b<JournalPromptProvider> {
  private final AppModule module;

  private final h.a.a<Context> contextProvider;

  private final h.a.a<AssetStore> apiSettingsProvider;

  private final h.a.a<SchedulerProvider> preferencesProvider;

  public ApiServiceFactory(AppModule module, h.a.a<Context> contextProvider,
      h.a.a<AssetStore> apiSettingsProvider,
      h.a.a<SchedulerProvider> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiSettingsProvider = apiSettingsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static ApiServiceFactory create(AppModule module, h.a.a<Context> contextProvider,
      h.a.a<AssetStore> apiSettingsProvider,
      h.a.a<SchedulerProvider> preferencesProvider) {
    return new ApiServiceFactory(module, contextProvider, apiSettingsProvider, preferencesProvider);
  }

  /**
   * Static path for callers that already hold all three inputs. It runs createApi's result through
   * the non-null check.
   */
  public static JournalPromptProvider provideApiService(AppModule instance, Context context,
      AssetStore apiSettings, SchedulerProvider preferences) {
    JournalPromptProvider promptProvider = instance.createApi(context, apiSettings, preferences);
    f.a.d_2.c(promptProvider, "Cannot return null from a non-@Nullable @Provides method");
    return promptProvider;
  }

  @Override
  public JournalPromptProvider get() {
    // The context is fetched from its provider at call time, so the result gets whatever context
    // that provider hands out then.
    return provideApiService(module, contextProvider.get(), apiSettingsProvider.get(), preferencesProvider.get());
  }
}
