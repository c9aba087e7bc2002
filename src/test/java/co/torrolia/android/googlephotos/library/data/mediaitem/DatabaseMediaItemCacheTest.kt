/*
 * Tests DatabaseMediaItemCache over an in-memory Room GooglePhotosDatabase that is rebuilt for
 * each test. Items go in through insertAll, or straight through the DAO with a chosen stored time.
 * They are read back with getAllItems, getItemsForDate or getItemsBetween. The checks cover
 * ordering by creation time across photos, videos and processing videos, removal of expired rows,
 * clear, and the bounds of date queries.
 */
package co.torrolia.android.googlephotos.library.data.mediaitem

import androidx.room.Room
import androidx.startup.InitializationProvider
import co.torrolia.android.googlephotos.db.GooglePhotosDatabase
import co.torrolia.android.googlephotos.library.data.mediaitems.PhotoItemEntity
import co.torrolia.android.googlephotos.library.model.Dimensions
import co.torrolia.android.googlephotos.library.model.PhotoItem
import co.torrolia.android.googlephotos.library.model.ProcessingVideoItem
import co.torrolia.android.googlephotos.library.model.VideoItem
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseMediaItemCacheTest {

    private lateinit var database: GooglePhotosDatabase
    private lateinit var cache: DatabaseMediaItemCache

    @Before
    fun openDatabase() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        // allowMainThreadQueries lets the DAO be called from runBlocking on the test thread.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), GooglePhotosDatabase::class.java)
            .allowMainThreadQueries().build()
        cache = DatabaseMediaItemCache(database.mediaDao())
    }

    @After
    fun closeDatabase() = database.close()

    private fun photo(id: String, taken: DateTime) =
        PhotoItem(id, "https://media/$id", Dimensions(4, 3), "image/jpeg", taken)

    @Test
    fun itemsComeBackOldestFirstUntilTheRetentionPassesAndThenArePurged() = runBlocking {
        val day = DateTime(2021, 3, 5, 12, 0)
        cache.insertAll(listOf(
            VideoItem("v", "https://media/v", Dimensions(16, 9), "video/mp4", day.plusHours(2), 30.0),
            ProcessingVideoItem("pv", "https://media/pv", day.plusHours(1)),
            photo("p", day),
        ))
        val dao = database.mediaDao()
        val now = System.currentTimeMillis()
        // Rows written through the DAO carry a stored time in millis: 44 minutes ago is kept and
        // 46 minutes ago is expired, so the retention limit lies between them.
        dao.insertPhotoItems(listOf(
            PhotoItemEntity("kept", photo("kept", day.minusHours(1)), now - 44 * 60_000L),
            PhotoItemEntity("stale", photo("stale", day.minusHours(2)), now - 46 * 60_000L),
        ))

        // Results sort oldest first by creation time: kept at minus 1 hour, p at the day, pv at
        // plus 1 hour, v at plus 2 hours. stale is absent.
        assertEquals(listOf("kept", "p", "pv", "v"), cache.getAllItems().map { it.id })
        // The read also removed the stale row from the photo table itself, rather than only
        // leaving it out of the result.
        assertEquals(listOf("kept", "p"), dao.getPhotoItems().map { it.primaryKey }.sorted())

        cache.clear()
        assertTrue(cache.getAllItems().isEmpty())
    }

    @Test
    fun dayQueriesIncludeBothEndsAndRejectAnEndBeforeTheStart() = runBlocking {
        val day = LocalDate(2021, 3, 5)
        // Each photo is taken at 23:00 on the days before, of, and one and two after the chosen
        // day, so an end bound set at midnight would leave it out.
        cache.insertAll(listOf(-1, 0, 1, 2).map { photo("d$it", day.plusDays(it).toDateTimeAtStartOfDay().plusHours(23)) })

        assertEquals(listOf("d0"), cache.getItemsForDate(day).map { it.id })
        assertEquals(listOf("d0", "d1"), cache.getItemsBetween(day, day.plusDays(1)).map { it.id })
        // An end before the start throws IllegalArgumentException instead of returning an empty
        // list.
        assertTrue(runCatching { cache.getItemsBetween(day, day.minusDays(1)) }.exceptionOrNull() is IllegalArgumentException)
    }
}
