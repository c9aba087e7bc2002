/*
 * Creates a DeviceSessionStore from a Context and a JsonDataMarshaller through
 * ApplicationModule.createNetworkClient. In ProvidersModule that type feeds SessionStore and
 * TimelineStore, and AppServiceFactory passes it to createBackupFlow. A failure here therefore
 * stops all of those from being built.
 */
package co.torrolia.android.di.providers;

import android.content.Context;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.network.DeviceSessionStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkClientFactory implements Factory<DeviceSessionStore> {
  private final ApplicationModule appModule;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the marshaller passed as the second argument of createNetworkClient.
   */
  private final Provider<JsonDataMarshaller> jsonParserProvider;

  public NetworkClientFactory(
      ApplicationModule appModule,
      Provider<Context> contextProvider,
      Provider<JsonDataMarshaller> jsonParserProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
    this.jsonParserProvider = jsonParserProvider;
  }

  @Override
  public DeviceSessionStore get() {
    // The Context is resolved before the marshaller, following Java's left-to-right argument
    // evaluation, and both are resolved again on every call.
    return provideNetworkClient(appModule, contextProvider.get(), jsonParserProvider.get());
  }

  public static NetworkClientFactory create(
      ApplicationModule appModule,
      Provider<Context> contextProvider,
      Provider<JsonDataMarshaller> jsonParserProvider) {
    return new NetworkClientFactory(appModule, contextProvider, jsonParserProvider);
  }

  public static DeviceSessionStore provideNetworkClient(
      ApplicationModule instance, Context context, JsonDataMarshaller jsonParser) {
    // A null from createNetworkClient raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createNetworkClient(context, jsonParser), "Cannot return null from a non-@Nullable @Provides method");
  }
}
