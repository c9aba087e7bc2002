/*
 * Turns date choices into a Google Photos Library date filter. Each variant keeps a LocalDate,
 * except the range variant, which keeps an Interval. applyTo builds one DateFilter holding a
 * single date or a single range and merges it into the caller's Filters.Builder. Because protobuf
 * merging appends repeated fields, several DateFilter2 instances applied to one builder add up in
 * the same DateFilter.
 */
package co.torrolia.android.googlephotos.filter

import co.torrolia.android.common.ktx.intervalOfDates
import com.google.photos.library.v1.proto.DateFilter
import com.google.photos.library.v1.proto.Filters
import com.google.photos.types.proto.DateRange
import com.google.type.Date
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate

sealed class DateFilter2 : FilterContributor {
    data class Year(val value: LocalDate) : DateFilter2()
    data class YearMonth(val value: LocalDate) : DateFilter2()
    data class YearMonthDay(val value: LocalDate) : DateFilter2()
    data class Month(val value: LocalDate) : DateFilter2()
    data class MonthDay(val value: LocalDate) : DateFilter2()
    data class DateRangeFilter(val interval: Interval) : DateFilter2() {
        override fun toString(): String {
            val start = interval.start
            val end = interval.end
            // The text comes from Joda field text in the default locale and ends with a trailing
            // space, e.g. "Mar 1, 2021 Mar 31, 2021 ".
            return "${start.monthOfYear().asShortText} ${start.dayOfMonth().asText}, ${start.year().asText} " +
                    "${end.monthOfYear().asShortText} ${end.dayOfMonth().asText}, ${end.year().asText} "
        }
    }

    /**
     * Fields that are never set stay 0 in the proto, so YearMonth(2021-03-15) becomes year 2021,
     * month 3, day 0.
     */
    private fun YearMonthDay.toProtoDate(): Date = Date.newBuilder()
            .setYear(value.year)
            .setMonth(value.monthOfYear)
            .setDay(value.dayOfMonth)
            .build()

    private fun YearMonth.toProtoDate(): Date = Date.newBuilder()
            .setYear(value.year)
            .setMonth(value.monthOfYear)
            .build()

    private fun Year.toProtoDate(): Date = Date.newBuilder()
            .setYear(value.year)
            .build()

    private fun MonthDay.toProtoDate(): Date = Date.newBuilder()
            .setMonth(value.monthOfYear)
            .setDay(value.dayOfMonth)
            .build()

    private fun Month.toProtoDate(): Date = Date.newBuilder()
            .setMonth(value.monthOfYear)
            .build()

    /**
     * The DateTime is converted to a LocalDate in its own zone before every date field is copied
     * over.
     */
    private fun DateTime.toProtoDate(): Date = toLocalDate()
            .let { YearMonthDay(it) }
            .toProtoDate()

    /**
     * The when has one branch per subclass, so each call adds exactly one date or range, and the
     * caller's builder comes back after the merge.
     */
    override fun applyTo(builder: Filters.Builder): Filters.Builder {
        val dateFilterBuilder: DateFilter.Builder = DateFilter.newBuilder()

        when (this) {
            is DateRangeFilter -> dateFilterBuilder.addRanges(DateRange.newBuilder().setStartDate(interval.start.toProtoDate()).setEndDate(interval.end.toProtoDate()))

            is Year -> dateFilterBuilder.addDates(this.toProtoDate())
            is YearMonth -> dateFilterBuilder.addDates(this.toProtoDate())
            is YearMonthDay -> dateFilterBuilder.addDates(this.toProtoDate())
            is Month -> dateFilterBuilder.addDates(this.toProtoDate())
            is MonthDay -> dateFilterBuilder.addDates(this.toProtoDate())
        }

        return builder.mergeDateFilter(dateFilterBuilder.build())
    }

    companion object {
        /**
         * The Interval is built by intervalOfDates from the two dates.
         */
        fun createRange(start: LocalDate, end: LocalDate): DateRangeFilter {
            return DateRangeFilter(interval = intervalOfDates(start, end))
        }
    }

}
