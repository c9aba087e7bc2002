/*
 * Produces a MashingController by fetching a Context and passing it to
 * MediaModule.createMashingController on every get(); a null result throws instead of being
 * returned.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.mashing.engine.MashingController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MashingControllerProvider implements Factory<MashingController> {
  private final MediaModule module;

  private final Provider<Context> contextProvider;

  public MashingControllerProvider(MediaModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MashingController get() {
    // Each call makes a new MashingController, since createMashingController calls the constructor
    // every time.
    return provideMashingController(module, contextProvider.get());
  }

  /**
   * Leaves the context provider unread until get() runs.
   */
  public static MashingControllerProvider create(
      MediaModule module, Provider<Context> contextProvider) {
    return new MashingControllerProvider(module, contextProvider);
  }

  public static MashingController provideMashingController(MediaModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createMashingController(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
