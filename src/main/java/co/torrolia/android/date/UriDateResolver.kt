/*
 * Finds the capture date for a media URI. The URI is first turned into a file path, then the EXIF
 * date taken is preferred when the extractor supports EXIF for that URI. The file's last-modified
 * time is the fallback, and null is returned when neither source gives a date.
 */
package co.torrolia.android.date

import android.net.Uri
import android.util.Log
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.day.cut.photo.ExifReader
import co.torrolia.android.helpers.uriextractor.UriExtractor
import com.google.common.collect.ImmutableMap
import java.io.File
import org.joda.time.DateTime

class UriDateResolver(private val uriExtractor: UriExtractor){
    fun dateTimeFromUri(
        uri: Uri,
        useCache: Boolean
    ): DateTime? {
        val checkEXIF = !uriExtractor.isExifUnsupported(uri)

        // The useCache flag is passed on as toTempFile, so it only controls how the extractor
        // produces the file path.
        return resolveDateTime(
            uri,
            checkEXIF,
            useCache
        )
    }


    fun resolveDateTime(
        uri: Uri,
        checkEXIF: Boolean,
        toTempFile: Boolean
    ): DateTime? {
        val filePath = uriExtractor
            .extract(uri, toTempFile)
            .blockingGet()
        if (checkEXIF) {
            val exifReader = ExifReader(filePath)
            val exifDateTaken = exifReader.getDateTaken()
            // EXIF dates from 1970 or earlier are treated as missing
            if (exifDateTaken != null && exifDateTaken.year > 1970) {
                return exifDateTaken
            }
        }
        val lastModified = File(filePath).lastModified()
        // File.lastModified returns 0 for a missing or unreadable file, so that case is logged and
        // mapped to null instead of a 1970 date.
        if (lastModified == 0L) {
            Logger.logMessage(
                Log.WARN,
                "Last modified date for Local Media Repository item was 0L",
                ImmutableMap.of("File path:", filePath)
            )
            return null
        }
        return DateTime(lastModified)
    }

}
