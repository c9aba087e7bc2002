/*
 * Small Joda-Time helpers for building intervals and for inclusive date comparisons.
 */
package co.torrolia.android.common.ktx

import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate

fun intervalOfDates(start: LocalDate, end: LocalDate): Interval {
    // Both dates become midnight in the default time zone, so the interval covers whole days with
    // the end day excluded.
    val startDateTime = start.toDateTimeAtStartOfDay()
    val endDateTime = end.toDateTimeAtStartOfDay()
    return interval(startDateTime, endDateTime)
}

fun interval(start: DateTime, end: DateTime): Interval {
    // Joda throws IllegalArgumentException when end is before start.
    return Interval(start, end)
}

fun LocalDate.isEqualOrBefore(date: LocalDate): Boolean {
    // Inclusive comparison: equal dates return true.
    return this.isEqual(date) || this.isBefore(date)
}

fun LocalDate.isEqualOrAfter(date: LocalDate): Boolean {
    return this.isEqual(date) || this.isAfter(date)
}
