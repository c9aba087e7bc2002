/*
 * Creates an AssetCopier by resolving the Context provider and passing the Context to
 * ApplicationModule.createAssetCopier.
 */
package co.torrolia.android.di.providers;

import android.content.Context;
import co.torrolia.android.date.AssetCopier;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MediaEngineFactory implements Factory<AssetCopier> {
  private final ApplicationModule appModule;

  /**
   * Queried on each get; the factory keeps no Context between calls.
   */
  private final Provider<Context> contextProvider;

  public MediaEngineFactory(ApplicationModule appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public AssetCopier get() {
    // Every call resolves the Context again and asks the module for a new AssetCopier.
    return provideMediaEngine(appModule, contextProvider.get());
  }

  public static MediaEngineFactory create(
      ApplicationModule appModule, Provider<Context> contextProvider) {
    return new MediaEngineFactory(appModule, contextProvider);
  }

  public static AssetCopier provideMediaEngine(ApplicationModule instance, Context context) {
    // A null AssetCopier is rejected with NullPointerException before it reaches callers.
    return Preconditions.checkNotNull(instance.createAssetCopier(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
