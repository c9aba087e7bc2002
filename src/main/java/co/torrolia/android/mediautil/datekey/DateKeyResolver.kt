/*
 * Returns a date key unchanged when it passes a numeric shape check, and otherwise returns today's
 * date formatted by TimeFormats.
 */
package co.torrolia.android.mediautil.datekey

import co.torrolia.android.date.TimeFormats
import org.joda.time.DateTime

/**
 * Resolves date keys (yyyy-MM-dd), falling back to today's key for invalid input.
 */
object DateKeyResolver {

    fun dateKeyOrToday(dateParam: String?): String =
        if (!isValidDateKey(dateParam)) todayDateKey() else dateParam!!

    private fun todayDateKey(): String =
        TimeFormats.formatIsoDate(DateTime.now())

    private fun isValidDateKey(s: String?): Boolean {
        if (s == null) return false
        val parts = s.split("-")
        if (parts.size != 3) return false
        val y = parts[0].toIntOrNull() ?: return false
        val m = parts[1].toIntOrNull() ?: return false
        val d = parts[2].toIntOrNull() ?: return false
        // Each part is range-checked on its own, so 2023-02-31 and 2023-2-5 both count as valid.
        if (y !in 1970..2100) return false
        if (m !in 1..12) return false
        if (d !in 1..31) return false
        return true
    }
}
