/*
 * Supplies a JsonDataMarshaller from ApplicationModule.createJsonConverter. This is the type
 * RepositoryFactory and NetworkClientFactory take as their jsonParser dependency.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.helpers.json.JsonDataMarshaller;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsonParserFactory implements Factory<JsonDataMarshaller> {
  private final ApplicationModule appModule;

  public JsonParserFactory(ApplicationModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public JsonDataMarshaller get() {
    // Forwards straight to the static method, so both paths share one null check.
    return provideJsonParser(appModule);
  }

  public static JsonParserFactory create(ApplicationModule appModule) {
    return new JsonParserFactory(appModule);
  }

  public static JsonDataMarshaller provideJsonParser(ApplicationModule instance) {
    // A null converter fails here with NullPointerException rather than later inside the objects
    // built from it.
    return Preconditions.checkNotNull(instance.createJsonConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
