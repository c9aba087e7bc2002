/*
 * Runs LocalMediaRepository against a fake MediaStore provider registered under the MediaStore
 * authority, so the repository's image and video queries read rows the test supplies. loadAndWait
 * starts a load and polls until it leaves the loading state or ten seconds pass. The tests then
 * inspect the date-keyed groups, per-date lists and per-item fields. The first test checks
 * grouping, sort order, orientation, duration and the unsupported-video flag. The second checks
 * the missing-permission result, date fallbacks and which videos are dropped.
 */
package co.torrolia.android.mediapicker.local

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.startup.InitializationProvider
import co.torrolia.android.AppPreferences
import co.torrolia.android.RemoteConfigManager
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.date.UriDateResolver
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.helpers.json.JsonDataMarshaller
import co.torrolia.android.helpers.uriextractor.UriExtractor
import co.torrolia.android.mediapicker.local.query.MediaQueryDetail
import co.torrolia.android.projects.AppFileStore
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalMediaRepositoryTest {

    /** MediaStore as seen by the queries: rows come back in the given order, with the columns asked for. */
    class FakeMediaStore : ContentProvider() {
        /**
         * Rows are column-to-value maps, and query returns them in list order whatever the
         * selection or sort. Tests must therefore add them already sorted newest first.
         */
        val images = mutableListOf<Map<String, Any?>>()
        val videos = mutableListOf<Map<String, Any?>>()
        /**
         * Maps an item URI string to a file path, which is returned as the DATA column when that
         * single item is queried.
         */
        val filePaths = mutableMapOf<String, String>()
        /**
         * Records the sort order of each collection query, so a test can check what the repository
         * asked for.
         */
        val sortOrders = mutableListOf<String?>()

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
            // A collection URI has three path segments (volume, type, media); an item URI adds its
            // id as a fourth.
            if (uri.pathSegments.size > 3) {
                // An item URI: the date resolver asks for the file behind it.
                return MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply {
                    // An item with no registered path yields an empty cursor.
                    filePaths[uri.toString()]?.let { addRow(arrayOf(it)) }
                }
            }
            sortOrders += sortOrder
            // The second segment picks the table: images, or videos for anything else.
            val rows = if (uri.pathSegments[1] == "images") images else videos
            // Only the projected columns are filled, in projection order, and a column missing
            // from a row map comes back null. The projection must not be null.
            return MatrixCursor(projection!!).apply {
                rows.forEach { row -> addRow(projection.map { row[it] }.toTypedArray()) }
            }
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var store: FakeMediaStore
    private lateinit var repository: LocalMediaRepository

    // Built lazily: Joda's zone provider starts in setUp.
    private val mar10 by lazy { DateTime(2021, 3, 10, 0, 0) }
    private val mar11 by lazy { DateTime(2021, 3, 11, 0, 0) }
    private val mar12 by lazy { DateTime(2021, 3, 12, 0, 0) }

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        // Registering the fake under MediaStore.AUTHORITY routes the app's resolver queries for
        // media here.
        store = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val marshaller = JsonDataMarshaller()
        val preferences = AppPreferences(app, marshaller)
        // The repository runs on the default dispatchers, so its load runs off the test thread;
        // that is why loadAndWait polls with sleeps rather than idling a looper.
        repository = LocalMediaRepository(
                app,
                UriDateResolver(UriExtractor(app, AppFileStore(app, marshaller))),
                LocalMediaAnalytics(preferences),
                preferences,
                RemoteConfigManager(),
                DispatcherProvider.DefaultDispatchers
        )
    }

    /**
     * Grants both read and write storage, as the tests that expect a Ready load need.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Returns the state once loading ends. If the 10-second deadline passes first, it returns
     * whatever state remains, which the callers' assertions then reject.
     */
    private fun loadAndWait(): LocalMediaRepository.LoadStatus? {
        repository.loadMedia()
        val deadline = System.currentTimeMillis() + 10_000
        // Keeps waiting while either the loading flag is set or the state is still Loading.
        while ((repository.isLoading() || repository.currentState() === LocalMediaRepository.LoadStatus.Loading) &&
                System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        return repository.currentState()
    }

    /**
     * Builds an image row. taken and added may be null to exercise the date fallbacks, and the
     * default 4000x3000 size is landscape before rotation.
     */
    private fun photo(id: Long, taken: Long?, added: Long? = null, width: Int = 4000, height: Int = 3000, rotation: Int = 0) = mapOf(
            MediaStore.Images.Media._ID to id, MediaStore.Images.Media.DATE_TAKEN to taken,
            MediaStore.Images.Media.DATE_ADDED to added, MediaStore.Images.Media.WIDTH to width,
            MediaStore.Images.Media.HEIGHT to height, MediaStore.Images.Media.ORIENTATION to rotation)

    /**
     * Builds a video row. Orientation is always 0, and resolution is a width-x-height string.
     */
    private fun video(id: Long, taken: Long, durationMillis: Long, mime: String? = "video/mp4", resolution: String = "1920x1080") = mapOf(
            MediaStore.Video.Media._ID to id, MediaStore.Video.Media.DATE_TAKEN to taken,
            MediaStore.Video.Media.MIME_TYPE to mime, MediaStore.Video.Media.DURATION to durationMillis,
            MediaStore.Video.Media.RESOLUTION to resolution, MediaStore.Video.Media.ORIENTATION to 0)

    private fun imageUri(id: Long) = "content://media/external/images/media/$id"
    private fun videoUri(id: Long) = "content://media/external/video/media/$id"
    /**
     * Casts each item to MediaQueryDetail and keeps its content URI as a string; the list must not
     * be null.
     */
    private fun List<*>?.uris() = this!!.map { (it as MediaQueryDetail).contentUri.toString() }
    /**
     * Gives the millis at a given hour of a day: at(mar12, 10) is 10:00 on 12 March 2021 in the
     * default zone.
     */
    private fun at(day: DateTime, hour: Int) = day.plusHours(hour).millis

    @Test
    fun scanGroupsPhotosAndVideosByDayNewestDayFirst() {
        grantStorage()
        // Rows come newest first, as the COALESCE(date taken, date added) desc sort gives them.
        store.images += listOf(
                photo(1, at(mar12, 10), rotation = 90),
                photo(2, at(mar10, 18)),
                photo(3, at(mar10, 8)))
        store.videos += listOf(
                video(11, at(mar12, 9), 5_000),
                video(12, at(mar11, 12), 10_000, resolution = "4096x2160"))

        assertSame(LocalMediaRepository.LoadStatus.Ready, loadAndWait())
        // Exactly two queries ran, one for images and one for videos, each with the same sort.
        assertEquals(listOf("COALESCE(datetaken, date_added) desc", "COALESCE(datetaken, date_added) desc"), store.sortOrders)

        val all = repository.sortedByDate(MediaPickerFilter.ALL)
        // Keys are start-of-day DateTimes, newest day first.
        assertEquals(listOf(mar12, mar11, mar10), all.keys.toList())
        // On 12 March the 10:00 photo comes before the 09:00 video.
        assertEquals(listOf(imageUri(1), videoUri(11)), all[mar12].uris())
        // Photo 2 at 18:00 comes before photo 3 at 08:00, keeping the newest-first row order.
        assertEquals(listOf(imageUri(2), imageUri(3)), all[mar10].uris())
        // Filtered views drop days with none of that kind: there are no photos on 11 March and no
        // videos on 10 March.
        assertEquals(listOf(mar12, mar10), repository.sortedByDate(MediaPickerFilter.PHOTOS).keys.toList())
        assertEquals(listOf(mar12, mar11), repository.sortedByDate(MediaPickerFilter.VIDEOS).keys.toList())
        assertTrue(repository.hasVideosOn(mar11))
        assertFalse(repository.hasPhotosOn(mar11))

        // A quarter-turned 4:3 photo is portrait; a photo has no duration; a larger-than-4K video is unsupported.
        val rotatedPhoto = repository.photosForDate(mar12)!!.single()
        // A rotation of 90 swaps 4000x3000 to 3000 wide by 4000 high, hence portrait.
        assertSame(Orientation.portrait, rotatedPhoto.orientation)
        assertNull(rotatedPhoto.duration)
        assertEquals(DateTime(at(mar12, 10)), rotatedPhoto.mediaCreationDate)
        val video = repository.videosForDate(mar12)!!.single()
        assertSame(Orientation.landscape, video.orientation)
        // Duration comes straight from the row in milliseconds.
        assertEquals(5_000L, video.duration)
        assertFalse(video.isUnsupported)
        assertTrue(repository.videosForDate(mar11)!!.single().isUnsupported)
    }

    @Test
    fun noPermissionThenDateFallbacksAndSkippedVideos() {
        store.images += photo(1, at(mar12, 10))
        // Without the storage permission the load ends in NoPermission and no groups exist, even
        // though the store holds a row.
        assertSame(LocalMediaRepository.LoadStatus.NoPermission, loadAndWait())
        assertTrue(repository.sortedByDate(MediaPickerFilter.ALL).isEmpty())

        grantStorage()
        val addedSeconds = at(mar11, 15) / 1000
        // This file's last-modified time is photo 3's fallback date, reached through the DATA path
        // the fake returns for its item URI.
        val fileWithDate = folder.newFile("clip.jpg").apply { setLastModified(at(mar10, 7)) }
        store.filePaths[imageUri(3)] = fileWithDate.absolutePath
        // The earlier row is cleared, so only the rows below are scanned.
        store.images.clear()
        store.images += listOf(
                photo(2, taken = null, added = addedSeconds), // date added is in seconds
                photo(3, taken = 0L),                        // a zero date counts as missing: the file's date
                photo(4, taken = null))                      // no date anywhere: skipped
        // These videos probe the duration and mime limits: 999 ms, 600,001 ms, an avi mime and a
        // null mime are all dropped. That leaves 12 at 1,000 ms and 13 at 600,000 ms.
        store.videos += listOf(
                video(11, at(mar12, 9), 999),
                video(12, at(mar12, 8), 1_000),
                video(13, at(mar12, 7), 600_000),
                video(14, at(mar12, 6), 600_001),
                video(15, at(mar12, 5), 5_000, mime = "video/avi"),
                video(16, at(mar12, 4), 5_000, mime = null))

        assertSame(LocalMediaRepository.LoadStatus.Ready, loadAndWait())
        // The seconds value is multiplied back to millis, so the photo lands at 15:00 on 11 March.
        assertEquals(DateTime(addedSeconds * 1000), repository.photosForDate(mar11)!!.single().mediaCreationDate)
        // Photo 3's zero taken date falls back to the file's modified time, 07:00 on 10 March.
        assertEquals(DateTime(at(mar10, 7)), repository.photosForDate(mar10)!!.single().mediaCreationDate)
        // Only photos 2 and 3 are kept.
        assertEquals(2, repository.sortedByDate(MediaPickerFilter.PHOTOS).values.sumOf { it!!.size })
        assertEquals(listOf(videoUri(12), videoUri(13)), repository.videosForDate(mar12).uris())
    }
}
