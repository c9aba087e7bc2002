package co.torrolia.android.mediacodec.core.masher;

import co.torrolia.android.mashing.music.assets.MusicAssetManager;

/**
 * Assigns the music asset manager to a {@link MasherEncoder}.
 */
public final class MasherAssetInjector {

  /**
   * Stores the manager as is, null included.
   */
  public static void injectAsset(MasherEncoder decoder, MusicAssetManager musicAssetManager) {
    decoder.musicAssetManager = musicAssetManager;
  }
}
