/*
 * Supplies a MashingControllerNew on each get() call by fetching a Context from its provider and
 * passing it to the media module's factory method. The static create and provide methods let
 * callers build the factory, or the object itself, without an instance of this class.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.mashing.engine.MashingControllerNew;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MashingRendererProvider implements Factory<MashingControllerNew> {
  private final MediaModule module;

  private final Provider<Context> contextProvider;

  public MashingRendererProvider(MediaModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MashingControllerNew get() {
    return provideMashingControllerNew(module, contextProvider.get());
  }

  public static MashingRendererProvider create(
      MediaModule module, Provider<Context> contextProvider) {
    return new MashingRendererProvider(module, contextProvider);
  }

  /**
   * Throws NullPointerException with the given message if the module returns null; otherwise the
   * result passes through unchanged.
   */
  public static MashingControllerNew provideMashingControllerNew(
      MediaModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createMashingControllerNew(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
