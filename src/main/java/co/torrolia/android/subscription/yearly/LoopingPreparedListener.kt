/*
 * Switches a prepared media player into looping mode, so one shared stateless instance can serve
 * every player.
 */
package co.torrolia.android.subscription.yearly

import android.media.MediaPlayer

internal class LoopingPreparedListener private constructor() : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer?) {
        mp!!.isLooping = true
    }

    companion object {

        val instance: LoopingPreparedListener = LoopingPreparedListener()
    }

}
