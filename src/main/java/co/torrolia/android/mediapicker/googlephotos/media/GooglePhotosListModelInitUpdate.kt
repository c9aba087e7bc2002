/*
 * Marks the picker state as initialized and stores the target day and media filter; copy leaves
 * every other field of the old state unchanged.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.common.mediapicker.MediaPickerFilter
import org.joda.time.LocalDate

internal class GooglePhotosListModelInitUpdate(
    private val targetDay: LocalDate,
    private val filter: MediaPickerFilter,
) : Updater<GooglePhotosPickerState> {
    override fun invoke(oldState: GooglePhotosPickerState) = oldState.copy(
        initialized = true,
        targetDay = targetDay,
        mediaFilter = filter
    )
}
