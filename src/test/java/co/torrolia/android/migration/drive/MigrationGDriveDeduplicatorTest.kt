/*
 * Checks how the deduplicator picks one copy among projects and among snippets. The helpers write
 * real files into a temporary folder so byte sizes can be compared. Each test passes a list in a
 * chosen order and asserts both which objects survive and where they stand.
 */
package co.torrolia.android.migration.drive

import co.torrolia.android.migration.model.MigrationProject
import co.torrolia.android.migration.model.snippet.LocalSnippet
import co.torrolia.android.migration.model.snippet.MigrationSnippet
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.rules.TemporaryFolder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MigrationGDriveDeduplicatorTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val deduplicator = MigrationGDriveDeduplicator()

    /**
     * Each call makes its own folder, so one snippet's clip and thumbnail never overwrite
     * another's. All snippets share one date key, so only the folder and the byte sizes tell them
     * apart.
     */
    private fun snippet(folder: String, videoBytes: Int, thumbBytes: Int = 1): MigrationSnippet {
        val dir = temp.newFolder()
        val video = File(dir, "clip.mp4").apply { writeBytes(ByteArray(videoBytes)) }
        val thumb = File(dir, "thumb.jpg").apply { writeBytes(ByteArray(thumbBytes)) }
        return LocalSnippet(folder, "2019-03-15", video, thumb)
    }

    /**
     * Snippets are named day1 to dayN with one-byte videos, so projects differ only by name, kind
     * and snippet count.
     */
    private fun project(name: String, timeline: Boolean, snippetCount: Int) = MigrationProject(name, timeline).apply {
        snippets = (1..snippetCount).map { snippet("day$it", 1) }
    }

    @Test
    fun projectsWithTheSameNameAndKindKeepTheCopyWithMostSnippetsInFirstPlace() = runBlocking {
        val tripSmall = project("Trip", true, 1)
        val emptyFirst = project("Later", true, 0)
        val freestyleTrip = project("Trip", false, 1)
        val tripBig = project("Trip", true, 3)
        val tripEqual = project("Trip", true, 3)
        val laterFull = project("Later", true, 2)

        // The timeline Trip copies have 1, 3 and 3 snippets, and the first 3 wins the tie. Both
        // empty projects vanish, so the Later copy lands after the freestyle Trip, at the place of
        // its first non-empty copy.
        val result = deduplicator.deduplicateProjectsList(
            listOf(tripSmall, emptyFirst, freestyleTrip, tripBig, tripEqual, laterFull, project("Gone", true, 0)))
        assertEquals(3, result.size)
        assertSame(tripBig, result[0])
        assertSame(freestyleTrip, result[1])
        assertSame(laterFull, result[2])
    }

    @Test
    fun snippetsFromTheSameFolderKeepTheLargestVideoPlusThumbnail() = runBlocking {
        val small = snippet("20190215", videoBytes = 5)
        val other = snippet("20190216", videoBytes = 1)
        val bigThumb = snippet("20190215", videoBytes = 4, thumbBytes = 3)
        val tie = snippet("20190215", videoBytes = 6, thumbBytes = 1)

        // Folder 20190215 sums video plus thumbnail to 6, 7 and 7 bytes. The first 7 wins the tie
        // and takes the first slot, ahead of the lone 20190216 snippet.
        val result = deduplicator.deduplicateSnippetsList(listOf(small, other, bigThumb, tie))
        assertEquals(2, result.size)
        assertSame(bigThumb, result[0])
        assertSame(other, result[1])
    }
}
