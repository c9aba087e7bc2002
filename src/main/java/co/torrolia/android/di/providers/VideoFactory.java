/*
 * Supplies SnippetLengthOptions from MediaModule.createDayCutVideo each time get is called,
 * holding only the module.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.day.cut.video.SnippetLengthOptions;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoFactory implements Factory<SnippetLengthOptions> {
  private final MediaModule mediaModule;

  public VideoFactory(MediaModule mediaModule) {
    this.mediaModule = mediaModule;
  }

  @Override
  public SnippetLengthOptions get() {
    // Caches nothing, so each call returns whatever the module hands back.
    return provideVideo(mediaModule);
  }

  public static VideoFactory create(MediaModule mediaModule) {
    return new VideoFactory(mediaModule);
  }

  public static SnippetLengthOptions provideVideo(MediaModule instance) {
    // A null from createDayCutVideo raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createDayCutVideo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
