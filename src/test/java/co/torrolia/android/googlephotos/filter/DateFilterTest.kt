/*
 * Checks that buildFilters turns DateFilter2 choices into the date part of a filter made of
 * com.google.type.Date values. Single-day kinds become entries in datesList, where 0 marks an
 * unset year, month or day. A range becomes a single entry in rangesList with both ends kept.
 */
package co.torrolia.android.googlephotos.filter

import androidx.startup.InitializationProvider
import com.google.type.Date
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateFilterTest {

    @Before
    fun initJodaTime() {
        // Runs the app's androidx startup initializers before any Joda-Time LocalDate is built, as
        // the method name says.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
    }

    private fun date(year: Int, month: Int, day: Int) =
        Date.newBuilder().setYear(year).setMonth(month).setDay(day).build()

    @Test
    fun eachFilterAddsItsDateAndTheUnsetPartsMatchAnyValue() {
        val day = LocalDate(2021, 3, 5)
        val filters = buildFilters(
            DateFilter2.YearMonthDay(day),
            DateFilter2.YearMonth(day),
            DateFilter2.Year(day),
            DateFilter2.MonthDay(day),
            DateFilter2.Month(day),
        )
        // The order follows the arguments, and each kind zeroes the parts it leaves out; Month,
        // for example, keeps only the 3.
        assertEquals(
            listOf(date(2021, 3, 5), date(2021, 3, 0), date(2021, 0, 0), date(0, 3, 5), date(0, 3, 0)),
            filters.dateFilter.datesList
        )
        assertEquals(0, filters.dateFilter.rangesCount)
    }

    @Test
    fun aRangeKeepsBothEndDatesWholeAcrossMonths() {
        // The range spans a change of year and several months, yet it still yields exactly one
        // range and no single dates.
        val filters = buildFilters(DateFilter2.createRange(LocalDate(2020, 12, 31), LocalDate(2021, 3, 1)))

        val range = filters.dateFilter.rangesList.single()
        assertEquals(date(2020, 12, 31), range.startDate)
        assertEquals(date(2021, 3, 1), range.endDate)
        assertEquals(0, filters.dateFilter.datesCount)
    }
}
