/*
 * String helpers for uppercasing and for Joda date parsing.
 */
package co.torrolia.android.common.ktx

import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

fun String.localUpperCase(): String {
    // Uses the device's default locale, so results can differ by language setting.
    return uppercase(Locale.getDefault())
}

fun String.parseAsDateTime(pattern: String? = null): DateTime? {
    // Any failure, including an invalid pattern or unparseable text, returns null instead of
    // throwing.
    return runCatching {
        // A null pattern leaves the formatter null, which falls back to ISO parsing.
        val dateTimeFormatter: DateTimeFormatter? = pattern?.let {
            DateTimeFormat.forPattern(it)
        }
        dateTimeFormatter?.let {
            DateTime.parse(this, it)
        } ?: DateTime.parse(this)
    }.getOrNull()
}
