/*
 * Static setters write a handler, a scheduler provider, a player notifier and a snippet video
 * metadata store straight into fields of a MashingPreviewPlayerMediaCodecFragment. Callers run
 * them before the fragment uses those fields.
 */
package co.torrolia.android.mashing.player;

import android.os.Handler;

import co.torrolia.android.threading.SchedulerProvider;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

/**
 * Assigns dependencies to the fields of {@link MashingPreviewPlayerMediaCodecFragment}.
 */
public final class MashingPreviewPlayerMediaCodecFragmentInjector {

  /**
   * Stores the Handler in the fragment's handler field. No controller object is involved.
   */
  public static void injectPlaybackController(MashingPreviewPlayerMediaCodecFragment fragment,
      Handler handler) {
    fragment.handler = handler;
  }

  /**
   * Stores the SchedulerProvider in interactorSchedulers.
   */
  public static void injectPlaybackListener(MashingPreviewPlayerMediaCodecFragment fragment,
      SchedulerProvider interactorSchedulers) {
    fragment.interactorSchedulers = interactorSchedulers;
  }

  /**
   * Stores the PlayerNotifier in the field named presenter.
   */
  public static void injectPlayerNotifier(MashingPreviewPlayerMediaCodecFragment fragment,
      PlayerNotifier presenter) {
    fragment.presenter = presenter;
  }

  public static void injectSnippetVideoMetadataStore(MashingPreviewPlayerMediaCodecFragment fragment,
      SnippetVideoMetadataStore snippetVideoMetadataStore) {
    fragment.snippetVideoMetadataStore = snippetVideoMetadataStore;
  }
}
