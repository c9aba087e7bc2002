/*
 * Supplies AppPreferences by passing a Context and a JsonDataMarshaller from their providers to
 * ApplicationModule.createAppPreferences, once per get() call. A null from the module raises
 * NullPointerException with the fixed message.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.helpers.json.JsonDataMarshaller;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigProvider implements Factory<AppPreferences> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<JsonDataMarshaller> jsonProvider;

  public ConfigProvider(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<JsonDataMarshaller> jsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AppPreferences get() {
    // The Context is fetched before the marshaller because arguments evaluate left to right; each
    // call builds a new AppPreferences.
    return provideAppPreferences(module, contextProvider.get(), jsonProvider.get());
  }

  /**
   * Stores the two providers only; neither is invoked until get() runs.
   */
  public static ConfigProvider create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<JsonDataMarshaller> jsonProvider) {
    return new ConfigProvider(module, contextProvider, jsonProvider);
  }

  public static AppPreferences provideAppPreferences(
      ApplicationModule instance, Context context, JsonDataMarshaller jsonDataMarshaller) {
    return Preconditions.checkNotNull(
        instance.createAppPreferences(context, jsonDataMarshaller),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
