/*
 * A video that is not yet processed. It has only an id, URL and time.
 */
package co.torrolia.android.googlephotos.library.model

import org.joda.time.DateTime

data class ProcessingVideoItem(
    override val id: String,
    override val baseUrl: String,
    override val creationTime: DateTime,
) : MediaItem2() {
    /**
     * Reading key, dimensions or mimeType (and so orientation) throws IllegalStateException, so
     * callers should check isProcessingVideo before reading them.
     */
    override val downloadSuffix: String
        get() = throw IllegalStateException("Video is not processed, you should not be downloading it!")

    override val dimensions: Dimensions
        get() = throw IllegalStateException("Video is not processed!")

    override val mimeType: String
        get() = throw IllegalStateException("Video is not processed!")
}
