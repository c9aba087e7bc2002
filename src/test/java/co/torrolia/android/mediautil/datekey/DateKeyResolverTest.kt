package co.torrolia.android.mediautil.datekey

import androidx.startup.InitializationProvider
import co.torrolia.android.date.TimeFormats
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateKeyResolverTest {

    @Before
    fun initJodaTime() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
    }

    @Test
    fun validDateKeysPassAndAnythingElseBecomesToday() {
        assertEquals("2019-03-15", DateKeyResolver.dateKeyOrToday("2019-03-15"))
        assertEquals("2100-12-31", DateKeyResolver.dateKeyOrToday("2100-12-31"))
        val today = TimeFormats.formatIsoDate(DateTime.now())
        for (bad in listOf(null, "", "2019-13-01", "2019-00-10", "2019-03-32", "1969-12-31", "2101-01-01",
                "2019/03/15", "-2019-03-15", "2019-03-xx")) {
            assertEquals(bad, today, DateKeyResolver.dateKeyOrToday(bad))
        }
    }
}
