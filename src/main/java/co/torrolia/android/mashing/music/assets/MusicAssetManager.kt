/*
 * Finds which catalog music tracks are present in the app's "music" asset folder and hands them
 * out as a list, as an open asset descriptor, or as a copy in the media directory. Assets are read
 * through a package context created on each call. The copy and delete methods share one fixed file
 * name, so each copy overwrites the last one, and deleting it clears whichever copy exists. Copy
 * and open first check the feature repository and return null when the music module is not
 * installed. uninstallIfUnused compares the last-seen timestamp from preferences with a day count
 * from remote config and asks for a deferred uninstall once that time has passed.
 */
package co.torrolia.android.mashing.music.assets

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.util.Log
import co.torrolia.android.AppPreferences
import co.torrolia.android.RemoteConfigManager
import co.torrolia.android.common.feature.FeatureModule
import co.torrolia.android.common.feature.isMusicAssetsInstalled
import co.torrolia.android.common.feature.FeatureRepository
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.SessionStore
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import java.io.File

class MusicAssetManager(
    private val fileStore: AppFileStore,
    private val context: Context,
    private val sessionStore: SessionStore,
    private val appSettings: AppPreferences,
    private val appConfig: RemoteConfigManager,
    private val featureRepository: FeatureRepository,
) {
    /**
     * Builds the path relative to the asset root; options without a file name, such as
     * MusicCatalog.noOption, get null.
     */
    private fun assetPath(option: MusicOption): String? {
        return if (option.musicFileName != null) "music/${option.musicFileName}" else null
    }

    /**
     * Each lookup creates a context for the app's own package and reads its assets, rather than
     * the assets of the injected context.
     */
    private fun packageAssets(context: Context): AssetManager {
        val packageContext = context.createPackageContext(context.packageName, 0)
        return packageContext.assets
    }

    /**
     * Keeps catalog options in catalog order whose file name is listed in the folder, then puts
     * noOption first; if the folder holds only "yule.m4a" and "thewoods.m4a", the result is
     * [noOption, thewoods, yule]. A missing folder yields just [noOption], and no install check is
     * made here.
     */
    fun availableOptions(): List<MusicOption> {
        val contents = packageAssets(context).list("music") ?: arrayOf()
        val installedOptions = mutableListOf<MusicOption>()
        installedOptions.addAll(MusicCatalog.options.filter { contents.contains(it.musicFileName) })
        installedOptions.add(0, MusicCatalog.noOption)
        return installedOptions
    }

    fun copyOptionToFile(option: MusicOption): File? {
        // Do nothing unless the Music module is available
        if (!featureRepository.isMusicAssetsInstalled()) {
            return null
        }

        if (option == MusicCatalog.noOption) {
            return null
        }

        val path = assetPath(option) ?: return null

        // Copy the contents of the asset to a temp file
        return try {
            // Same fixed name as in deleteCachedOption.
            val targetFile = File(fileStore.mediaDir, "mash_music_option.m4a")
            val assets = packageAssets(context)
            // Both streams are closed by use even if the copy throws; the catch below then logs
            // and returns null.
            assets.open(path).use { inputStream ->
                targetFile.outputStream().use { fileOutputStream ->
                    inputStream.copyTo(fileOutputStream)
                }
            }
            targetFile

        } catch (t: Throwable) {
            Logger.logError("Unable to create temporary file for $option", t)
            null
        }
    }

    /**
     * The Boolean result of delete is ignored, and any exception is logged rather than thrown.
     */
    fun deleteCachedOption() {
        val file = File(fileStore.mediaDir, "mash_music_option.m4a")
        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (t: Throwable) {
            Logger.logError("Unable to delete ${file.absolutePath}", t)
        }
    }

    /**
     * Unlike copyOptionToFile, noOption is checked before the install state, and only the missing
     * module is logged. Exceptions from openFd are not caught here and reach the caller.
     */
    fun openOptionFd(option: MusicOption): AssetFileDescriptor? {
        if (option == MusicCatalog.noOption){
            return null
        } else if (!featureRepository.isMusicAssetsInstalled()) {
            Logger.logMessage(Log.WARN, "Trying to load Music asset without Feature being installed")
            return null
        }

        val path = assetPath(option) ?: return null

        return packageAssets(context).openFd(path)
    }

    /**
     * Does nothing when the module is absent, the session has an active subscription, or no
     * last-seen timestamp is stored. Example: last seen at day 0 with daysToKeepMusicModule of 30
     * gives a deadline of day 30, so a run at day 31 logs 31 days and defers the uninstall.
     */
    fun uninstallIfUnused() {
        if (!featureRepository.isMusicAssetsInstalled() || sessionStore.session.hasActiveSubscription()) {
            return
        }

        val now = DateTime.now()
        appSettings.lastSeenMusicTimestamp?.let { timestamp ->
            val deadline = timestamp.plusDays(appConfig.daysToKeepMusicModule) ?: return
            if (now.isAfter(deadline)) {
                // A Period with PeriodType.days() reports the elapsed time as whole days only.
                Logger.logMessage(Log.DEBUG, "User has not used music for ${Period(timestamp, now, PeriodType.days()).days}, uninstalling module")
                featureRepository.deferUninstall(FeatureModule.FeatureId)
            }
        }
    }

    companion object {
        private val TAG: String = getSimpleNameOrEmpty()
    }
}
