/*
 * Exposes typed remote configuration values. The instance is set up with local defaults and a
 * fetch-and-activate when it is created, and each property reads the active value on every access.
 */
package co.torrolia.android

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import javax.inject.Inject

class RemoteConfigManager @Inject constructor() {

    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig.apply {
        setDefaultsAsync(R.xml.remote_config_defaults)
        // Activation finishes asynchronously, so reads made before it completes return the
        // defaults or earlier activated values.
        fetchAndActivate()
    }

    val daysToKeepMusicModule: Int
        get() = remoteConfig.getLong("days_to_keep_music_module").toInt()

    val helpCenterUrl: String
        get() = remoteConfig.getString("help_center_url")

    val isOrientationExtractorEnabled: Boolean
        get() = remoteConfig.getBoolean("enable_orientation_extractor")

    val isNewFeatureSongsUpdated: Boolean
        get() = remoteConfig.getBoolean("new_feature_songs_updated")

    /**
     * The value is read as a double and truncated, so 2.9 becomes 2.
     */
    val partialBackupDays: Int
        get() = remoteConfig.getDouble("partial_backup_days").toInt()

    val tagboardUrl: String
        get() = remoteConfig.getString("tagboard_url")

    fun fetchConfig() {
        // fetch() alone does not activate anything, so new values take effect only after a later
        // activation.
        remoteConfig.fetch()
    }
}
