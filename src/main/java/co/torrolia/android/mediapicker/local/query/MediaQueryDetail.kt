/*
 * Holds one queried media item: its content URI, an optional orientation, duration and creation
 * date, and an unsupported flag.
 */
package co.torrolia.android.mediapicker.local.query

import android.net.Uri
import co.torrolia.android.entities.enums.Orientation
import org.joda.time.DateTime

data class MediaQueryDetail(
    val contentUri: Uri,
    val orientation: Orientation?,
    val duration: Long?,
    val mediaCreationDate: DateTime?,
    val isUnsupported: Boolean = false
)
