/*
 * Builds Snippet records and the MetadataObject that describes one video cut, and keeps no state.
 * Both snippet builders take a base name from the current time, then fill either the raw or the
 * cooked file slot and leave the other null. createMetadata copies the cut settings from a
 * SnippetCuttingRequest and sets the remaining fields to fixed defaults.
 */
package co.torrolia.android.snippet2

import android.util.Pair
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.day.cut.video.SnippetCuttingRequest
import co.torrolia.android.entities.Filters
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Snippet
import co.torrolia.android.entities.SnippetTransform
import java.util.Date

class SnippetFactory {

    fun createCookedSnippet(): Snippet {
        val date = Date()
        val baseName = TimeFormats.formatEpochSeconds(date)
        // The cooked name goes in the third constructor argument and the raw slot is null; base
        // name B gives "B_cooked.mp4".
        val fileName = String.format("%s_cooked.mp4", baseName)
        // Raw and cooked snippets built from the same base name get the same thumbnail name.
        val thumbnailFileName = String.format("%s_thumbnail.jpg", baseName)
        return Snippet(
            baseName,
            null,
            fileName,
            thumbnailFileName
        )
    }

    fun createMetadata(
        snippetCuttingRequest: SnippetCuttingRequest,
        dateKey: String?,
        locationText: String?,
        coordinates: String?,
        createdAt: Date?
    ): MetadataObject {
        val params = snippetCuttingRequest.cutParamsForMedia
        return MetadataObject().apply {
            sourceAssetType = params.assetType
            // this. is needed because the parameter has the same name; dateKey may be null here.
            this.dateKey = dateKey
            mediaCreatedAt = createdAt
            dateText =  TimeFormats.formatDateString(dateKey)
            diaryText = ""
            sourceOrientation = params.orientation
            startTime = snippetCuttingRequest.startSeconds
            duration = snippetCuttingRequest.durationSeconds
            cropMode = params.snippetCropMode
            userTransform = SnippetTransform(1.0, 0.0, 0.0, 1.0, 0.0, 0.0)
            userCenterOffset = Pair(0.0, 0.0)
            // A null location becomes an empty string, but null coordinates stay null.
            locationName = locationText ?: ""
            this.coordinates = coordinates
            exposureAdjustment = Filters.defaultExposure
            gamma = snippetCuttingRequest.gamma
            volume = snippetCuttingRequest.volume
        }
    }

    fun createRawSnippet(): Snippet {
        val date = Date()
        val baseName = TimeFormats.formatEpochSeconds(date)
        // The raw name goes in the second constructor argument, the opposite slot from
        // createCookedSnippet.
        val fileName = String.format("%s_raw.mp4", baseName)
        val thumbnailFileName = String.format("%s_thumbnail.jpg", baseName)
        return Snippet(
            baseName,
            fileName,
            null,
            thumbnailFileName
        )
    }
}
