/*
 * Releases the wrapped MediaPlayer once playback completes, ignoring the player handed to the
 * callback.
 */
package co.torrolia.android.audio

import android.media.MediaPlayer

internal class ReleaseOnCompletionListener constructor(private val player: MediaPlayer) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        player.release()
    }
}
