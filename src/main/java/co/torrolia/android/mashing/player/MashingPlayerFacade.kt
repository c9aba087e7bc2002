/*
 * Bundles the services a mashing preview player uses: metadata lookup by a snippet's key and an
 * index, opening the music asset for a MusicParams option, and bookkeeping when a preview ends.
 * fileStore is accepted but not kept as a field.
 */
package co.torrolia.android.mashing.player

import android.content.res.AssetFileDescriptor
import co.torrolia.android.AppPreferences
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Snippet
import co.torrolia.android.entities.mashing.MusicParams
import co.torrolia.android.inject.RatePrompter
import co.torrolia.android.mashing.music.assets.MusicAssetManager
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.SnippetMetadataStore

class MashingPlayerFacade(
    private val snippetMetadataStore: SnippetMetadataStore,
    fileStore: AppFileStore,
    private val musicAssetsRepository: MusicAssetManager,
    private val appSettings: AppPreferences,
    private val rateDialogDisplayer: RatePrompter
) {
    fun getMetadata(snippet: Snippet, index: Int): MetadataObject {
        return snippetMetadataStore.getMetadata(snippet.key, index)
    }

    fun getAssetDescriptor(musicParams: MusicParams): AssetFileDescriptor? {
        // The nullable descriptor is passed through unchanged, so callers must handle an option
        // that yields none.
        return musicAssetsRepository.openOptionFd(musicParams.option)
    }

    fun onFinished() {
        // The viewed-preview count is bumped before the rate prompter is called.
        appSettings.incrementMashingPreviewsViewed()
        rateDialogDisplayer.maybeShowRateDialog()
    }

}
