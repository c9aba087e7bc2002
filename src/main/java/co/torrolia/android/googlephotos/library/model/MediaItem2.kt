/*
 * The common shape of a library item.
 */
package co.torrolia.android.googlephotos.library.model

import co.torrolia.android.googlephotos.image.withSize
import org.joda.time.DateTime
import org.joda.time.LocalDate

sealed class MediaItem2 {
    abstract val id: String
    abstract val baseUrl: String
    abstract val dimensions: Dimensions
    abstract val mimeType: String
    abstract val creationTime: DateTime
    protected abstract val downloadSuffix: String

    /**
     * For a photo this is "baseUrl=d". On ProcessingVideoItem it throws, because its
     * downloadSuffix throws.
     */
    val key: String
        get() = "$baseUrl=$downloadSuffix"

    val creationDate: LocalDate
        get() = creationTime.toLocalDate()

    val cacheKey: String
        get() = withSize(baseUrl)
}
