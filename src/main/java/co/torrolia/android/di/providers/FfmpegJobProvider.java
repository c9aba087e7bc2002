/*
 * Supplies an FfmpegCommandBuilder by passing the AppFileStore from its provider to
 * MediaModule.createFfmpegJob on each get(), and rejects a null result.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.ffmpeg.FfmpegCommandBuilder;
import co.torrolia.android.projects.AppFileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FfmpegJobProvider implements Factory<FfmpegCommandBuilder> {
  private final MediaModule module;

  /**
   * Provides the AppFileStore handed to the command builder's constructor.
   */
  private final Provider<AppFileStore> sessionProvider;

  public FfmpegJobProvider(MediaModule module, Provider<AppFileStore> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public FfmpegCommandBuilder get() {
    return provideFfmpegJob(module, sessionProvider.get());
  }

  public static FfmpegJobProvider create(
      MediaModule module, Provider<AppFileStore> sessionProvider) {
    return new FfmpegJobProvider(module, sessionProvider);
  }

  public static FfmpegCommandBuilder provideFfmpegJob(
      MediaModule instance, AppFileStore session) {
    // A null from createFfmpegJob throws NullPointerException with this message; createFfmpegJob
    // itself always returns a new builder.
    return Preconditions.checkNotNull(
        instance.createFfmpegJob(session),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
