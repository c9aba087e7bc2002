/*
 * Models a ready video, adding a frame rate to the shared media fields and fixing the download
 * suffix to dv.
 */
package co.torrolia.android.googlephotos.library.model

import org.joda.time.DateTime

data class VideoItem(
    override val id: String,
    override val baseUrl: String,
    override val dimensions: Dimensions,
    override val mimeType: String,
    override val creationTime: DateTime,
    val fps: Double
) : MediaItem2() {
    override val downloadSuffix: String
        get() = "dv"
}
