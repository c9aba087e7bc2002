/*
 * Checks DayTimeline, which maps adapter positions to dates one day apart. The count must fill
 * whole pages, the last position must be today, and the first page must contain 1900-01-01.
 */
package co.torrolia.android.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.startup.InitializationProvider;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayTimelineTest {

    @Before
    public void initJodaTime() {
        // Joda's time zones load through the androidx startup provider, which Robolectric does not
        // create unless asked.
        Robolectric.setupContentProvider(InitializationProvider.class, "co.torrolia.android.androidx-startup");
    }

    @Test
    public void pagesRunDayByDayFrom1900AndTheLastFullPageEndsOnToday() {
        DayTimeline timeline = new DayTimeline();
        int count = timeline.getDayCount();

        // The count is a whole number of pages.
        assertEquals(0, count % timeline.getPageSize());
        assertEquals(LocalDate.now(), timeline.dateAt(count - 1).toLocalDate());
        assertEquals(timeline.getToday(), timeline.dateAt(count - 1));

        // The padding only moves the start back, by fewer days than a page, so 1900-01-01 is on the first page.
        LocalDate first = timeline.dateAt(0).toLocalDate();
        assertFalse(first.isAfter(new LocalDate(1900, 1, 1)));
        assertFalse(first.isBefore(new LocalDate(1900, 1, 1).minusDays(timeline.getPageSize() - 1)));

        DateTime page = timeline.dateAt(count / 2);
        // Two neighbouring positions in the middle of the range are exactly one calendar day
        // apart.
        assertEquals(page.toLocalDate().plusDays(1), timeline.dateAt(count / 2 + 1).toLocalDate());
    }
}
