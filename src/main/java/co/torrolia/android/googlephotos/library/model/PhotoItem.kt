/*
 * A processed photo with every field supplied by the caller.
 */
package co.torrolia.android.googlephotos.library.model

import org.joda.time.DateTime

data class PhotoItem(
    override val id: String,
    override val baseUrl: String,
    override val dimensions: Dimensions,
    override val mimeType: String,
    override val creationTime: DateTime,
) : MediaItem2() {
    /**
     * This makes the key, for example, "url=d".
     */
    override val downloadSuffix: String
        get() = "d"
}
