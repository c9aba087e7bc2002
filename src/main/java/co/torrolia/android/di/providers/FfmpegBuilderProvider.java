/*
 * Supplies an FfmpegRunner from MediaModule.createFfmpegBuilder, which needs no dependencies and
 * builds a new runner on each get() call.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.ffmpeg.FfmpegRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FfmpegBuilderProvider implements Factory<FfmpegRunner> {
  private final MediaModule module;

  public FfmpegBuilderProvider(MediaModule module) {
    this.module = module;
  }

  @Override
  public FfmpegRunner get() {
    return provideFfmpegBuilder(module);
  }

  public static FfmpegBuilderProvider create(MediaModule module) {
    return new FfmpegBuilderProvider(module);
  }

  /**
   * Throws NullPointerException with this message if the module returns null; otherwise the runner
   * is returned as is.
   */
  public static FfmpegRunner provideFfmpegBuilder(MediaModule instance) {
    return Preconditions.checkNotNull(
        instance.createFfmpegBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
