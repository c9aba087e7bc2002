package co.torrolia.android.audio

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import co.torrolia.android.AppPreferences

/**
 *
 * [SoundEffectPlayer] Plays various sound effects used by application
 */
class SoundEffectPlayer(private val context: Context, private val appSettings: AppPreferences) {
    fun playSoundEffect(resid: Int) {
        val audioManager: AudioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // A sound plays only when the setting is on and the ringer is in normal mode, so silent
        // and vibrate modes stay quiet.
        if (appSettings.isFlagEnabled("SETTINGS_ENABLE_SOUND_EFFECTS") && audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            // MediaPlayer.create returns null when the sound cannot be prepared; that used to
            // crash here, now the sound is just skipped.
            val mp = MediaPlayer.create(context, resid) ?: return
            mp.setOnCompletionListener(ReleaseOnCompletionListener(mp))
            mp.start()
        }
    }
}
