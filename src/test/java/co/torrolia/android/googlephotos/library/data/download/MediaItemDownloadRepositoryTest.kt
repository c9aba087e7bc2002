/*
 * Drives MediaItemDownloadRepository against a local HttpServer to check its download flow and its
 * file cache. download returns a flow that emits Pending, then either a Finish holding the saved
 * file or a Fail. A second download of the same item is served from the file without a new
 * request. The server counts requests so that cache hit can be proven, and deleteStaleFiles is
 * checked on files in the same folder whose ages are set by hand.
 */
package co.torrolia.android.googlephotos.library.data.download

import androidx.startup.InitializationProvider
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.googlephotos.library.model.Dimensions
import co.torrolia.android.googlephotos.library.model.PhotoItem
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaItemDownloadRepositoryTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Unconfined for main lets main-dispatched steps run on the test thread inside runBlocking,
     * without needing a main looper.
     */
    private val dispatchers = object : DispatcherProvider {
        override fun defaultDispatcher() = Dispatchers.Default
        override fun mainDispatcher() = Dispatchers.Unconfined
        override fun ioDispatcher() = Dispatchers.IO
    }
    private val repository = MediaItemDownloadRepository(MediaItemDownloadService(), dispatchers, context)
    /**
     * The folder the tests expect saved photos in; they read it, and they also write aged files
     * into it directly.
     */
    private val downloadDir = File(context.cacheDir, "life.1se/gphotos")
    private var requests = 0

    // "/ok..." serves the photo bytes; anything else answers like an expired base URL.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests++
            val ok = exchange.requestURI.path.startsWith("/ok")
            val body = (if (ok) "JPEG-BYTES" else "<html>403 Forbidden</html>").toByteArray()
            exchange.sendResponseHeaders(if (ok) 200 else 403, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @Before
    fun initJodaTime() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
    }

    @After
    fun stopServer() = server.stop(0)

    private fun photo(id: String, path: String) = PhotoItem(
        id, "http://127.0.0.1:${server.address.port}/$path", Dimensions(4, 3), "image/jpeg", DateTime(2021, 3, 5, 12, 0)
    )

    @Test
    fun aDownloadStartsPendingSavesTheBytesAndIsThenServedFromTheFile() = runBlocking {
        val item = photo("p1", "ok")

        val results = repository.download(item).toList()
        assertSame(DownloadResult.Pending, results.first())
        val finish = results.last() as DownloadResult.Finish
        // The saved name combines the id p1 with a jpeg extension, and the file holds exactly the
        // served bytes.
        assertEquals(File(downloadDir, "photo-p1.jpeg"), finish.file)
        assertEquals("JPEG-BYTES", finish.file.readText())
        assertEquals(item.creationTime, finish.mediaCreationDate)

        // The repeat emits only Finish, without Pending, and requests stays at 1, so the stored
        // file was reused.
        assertEquals(listOf(finish), repository.download(item).toList())
        assertEquals(1, requests)
    }

    @Test
    fun aFailedHttpStatusIsReportedAndNotSavedAsTheFile() = runBlocking {
        val results = repository.download(photo("p2", "expired")).toList()

        assertSame(DownloadResult.Pending, results.first())
        // Exactly two results, Pending then Fail, so the 403 body never ends as a Finish.
        assertEquals(2, results.size)
        assertTrue(results.last() is DownloadResult.Fail)
        assertFalse(File(downloadDir, "photo-p2.jpeg").exists())
    }

    @Test
    fun filesFromTwoDaysAgoAreStaleWhileYesterdaysAreKept() {
        downloadDir.mkdirs()
        val day = 24 * 60 * 60 * 1000L
        // Two days plus a minute old against one day less a minute, so the stale cutoff lies
        // somewhere between one and two days.
        val old = File(downloadDir, "photo-old.jpeg").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 2 * day - 60_000) }
        val recent = File(downloadDir, "photo-new.jpeg").apply { writeText("x"); setLastModified(System.currentTimeMillis() - day + 60_000) }

        repository.deleteStaleFiles()

        assertFalse(old.exists())
        assertTrue(recent.exists())
    }
}
