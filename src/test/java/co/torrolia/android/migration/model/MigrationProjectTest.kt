/*
 * Checks that the completion percentage is truncated to a whole number: 2 of 3 is 66.67 and reads
 * 66. A project with no snippets reads 0 rather than failing on the empty count.
 */
package co.torrolia.android.migration.model

import co.torrolia.android.migration.model.snippet.LocalSnippet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MigrationProjectTest {

    /**
     * The snippets' files need not exist; only the snippet count and completedCount matter here.
     */
    private fun projectWith(snippetCount: Int, completed: Int) = MigrationProject("Trip", true).apply {
        snippets = (1..snippetCount).map { LocalSnippet("day$it", "2019-03-15", File("clip$it"), File("thumb$it")) }
        completedCount = completed
    }

    @Test
    fun percentCompleteIsTruncatedAndZeroForAProjectWithoutSnippets() {
        assertEquals(75, projectWith(4, 3).getPercentComplete())
        assertEquals(66, projectWith(3, 2).getPercentComplete())
        assertEquals(100, projectWith(2, 2).getPercentComplete())
        assertEquals(0, projectWith(0, 0).getPercentComplete())
    }
}
