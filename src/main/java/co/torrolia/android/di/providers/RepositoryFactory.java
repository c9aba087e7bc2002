/*
 * Builds the AppFileStore type that the other store factories in this package take as their
 * repository. It resolves a Context and a JsonDataMarshaller and passes them to
 * ProvidersModule.provideRepository.
 */
package co.torrolia.android.di.providers;

import android.content.Context;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.projects.AppFileStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<AppFileStore> {
  private final ProvidersModule providers;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the marshaller the AppFileStore receives alongside the Context.
   */
  private final Provider<JsonDataMarshaller> jsonParserProvider;

  public RepositoryFactory(
      ProvidersModule providers,
      Provider<Context> contextProvider,
      Provider<JsonDataMarshaller> jsonParserProvider) {
    this.providers = providers;
    this.contextProvider = contextProvider;
    this.jsonParserProvider = jsonParserProvider;
  }

  @Override
  public AppFileStore get() {
    // With the module shown, each get constructs a new AppFileStore. Sharing one file store across
    // the stores needs the provider given to those factories to reuse an instance.
    return provideRepository(providers, contextProvider.get(), jsonParserProvider.get());
  }

  public static RepositoryFactory create(
      ProvidersModule providers,
      Provider<Context> contextProvider,
      Provider<JsonDataMarshaller> jsonParserProvider) {
    return new RepositoryFactory(providers, contextProvider, jsonParserProvider);
  }

  public static AppFileStore provideRepository(
      ProvidersModule instance, Context context, JsonDataMarshaller jsonParser) {
    // A null from provideRepository raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRepository(context, jsonParser), "Cannot return null from a non-@Nullable @Provides method");
  }
}
