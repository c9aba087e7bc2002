/*
 * Checks that AppPreferences keeps the media picker's last filter and source, so the picker
 * reopens with them. It also checks that reads fall back to ALL and LocalSource when nothing
 * usable is stored.
 */
package co.torrolia.android.mediapicker

import co.torrolia.android.AppPreferences
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.helpers.json.JsonDataMarshaller
import co.torrolia.android.mediapicker.picker.MediaSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaPickerChoiceTest {

    /**
     * Robolectric gives each test a fresh application, so stored values do not carry from one test
     * to the next.
     */
    private val preferences = AppPreferences(RuntimeEnvironment.getApplication(), JsonDataMarshaller())

    @Test
    fun pickerReopensWithTheLastChosenFilterAndSource() {
        // These are the values read before anything has been stored.
        assertEquals(MediaPickerFilter.ALL, preferences.mediaPickerFilter)
        // Sources are compared by identity, as they are single objects.
        assertSame(MediaSource.LocalSource, preferences.mediaSource)

        preferences.setMediaPickerFilter(MediaPickerFilter.PHOTOS)
        preferences.setMediaSource(MediaSource.GooglePhotosSource)
        assertEquals(MediaPickerFilter.PHOTOS, preferences.mediaPickerFilter)
        assertSame(MediaSource.GooglePhotosSource, preferences.mediaSource)

        preferences.setMediaPickerFilter(MediaPickerFilter.VIDEOS)
        preferences.setMediaSource(MediaSource.LocalSource)
        assertEquals(MediaPickerFilter.VIDEOS, preferences.mediaPickerFilter)
        assertSame(MediaSource.LocalSource, preferences.mediaSource)
    }

    @Test
    fun unknownStoredValuesFallBackToAllAndMyFiles() {
        // The raw strings are written straight under the keys, bypassing the setters. Both reads
        // are expected to fall back, the filter included, even though its string names a real
        // filter.
        preferences.sharedPreferences.edit()
            .putString("MEDIA_PICKER_PREVIOUS_FILTER", "PHOTOS")
            .putString("MEDIA_PICKER_PREVIOUS_MEDIA_SOURCE", "icloud")
            .commit()
        assertEquals(MediaPickerFilter.ALL, preferences.mediaPickerFilter)
        assertSame(MediaSource.LocalSource, preferences.mediaSource)
    }
}
