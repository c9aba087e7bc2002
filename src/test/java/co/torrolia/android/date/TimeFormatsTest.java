/*
 * Unit checks for TimeFormats, the helper that turns date keys and durations into text. Date keys
 * must parse and format back unchanged, and durations pick seconds, minutes or hours by size. Joda
 * needs its time zones loaded through the startup provider first.
 */
package co.torrolia.android.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.startup.InitializationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatsTest {

    @Before
    public void initJodaTime() {
        // Robolectric creates manifest providers lazily; android.joda loads its zones through this one.
        Robolectric.setupContentProvider(InitializationProvider.class, "co.torrolia.android.androidx-startup");
    }

    @Test
    public void dateKeysRoundTripWhateverTheCurrentMonth() {
        // March 31 and leap-day February 29 must survive the round trip whatever month the test
        // runs in, so parsing must not take any field from today.
        assertEquals("2021-03-31", TimeFormats.formatIsoDate(TimeFormats.parseDate("2021-03-31")));
        assertEquals("2020-02-29", TimeFormats.formatIsoDate(TimeFormats.parseDate("2020-02-29")));
        assertTrue(TimeFormats.isValidDate("2021-03-31"));
        assertFalse(TimeFormats.isValidDate("2021-Mar-31"));
    }

    @Test
    public void durationsUseSecondsThenMinutesThenHours() {
        // 59.6 s rounds up to 60 but stays in the seconds form rather than "1m 0s".
        assertEquals("60s", TimeFormats.formatDuration(59.6));
        // 125.9 s gives 2m 5s, so the seconds are truncated (125 = 2·60 + 5), not rounded to 6.
        assertEquals("2m 5s", TimeFormats.formatDuration(125.9));
        // 3725 s is 1 h 2 min 5 s; once hours are shown, the seconds are dropped.
        assertEquals("1h 2m", TimeFormats.formatDuration(3725));
        // 90,000,000 ms is 25 hours, yet the timecode reads 1:00:00.000, so the hour field wraps
        // at 24.
        assertEquals("1:00:00.000", TimeFormats.formatTimecode(90_000_000L));
        // 3,723,000 ms is 3723 s, which is 62 min 3 s: minutes are not carried into hours here.
        assertEquals("62:03", TimeFormats.formatMinSec(3_723_000L));
    }
}
