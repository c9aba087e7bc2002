/*
 * Builds folders in the old app's layout on disk and runs the parsers over them. The timeline and
 * freestyle parsers are made once from their factories with shared common functions, and the
 * folder parser takes both to build the migration plan. Folder prefixes choose the parser, and a
 * clip folder counts only with a non-empty clip.mp4 and thumb.jpg. Timeline dates come from folder
 * names, while freestyle order and dates come from sequence.json and metaproperty files. The setup
 * runs before each test because the folder parser looks for the app folder under the external
 * storage root.
 */
package co.torrolia.android.migration.local

import androidx.startup.InitializationProvider
import co.torrolia.android.helpers.json.JsonDataMarshaller
import co.torrolia.android.migration.common.MigrationStepFactory
import co.torrolia.android.migration.model.MigrationProject
import co.torrolia.android.migration.model.snippet.LocalSnippet
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class MigrationLocalFolderParserTest {

    @get:Rule
    val temp = TemporaryFolder()

    private val common = MigrationLocalCommonFunctionsFactory.getInstance()
    private val timelineParser = MigrationLocalTimelineParserFactory.create(MigrationStepFactory.getInstance(), common)
    /**
     * The freestyle parser gets a Provider that makes a new JsonDataMarshaller on each get, for
     * reading sequence.json.
     */
    private val freestyleParser = MigrationLocalFreestyleParserFactory.create(
        MigrationStepFactory.getInstance(), common, Provider { JsonDataMarshaller() })

    @Before
    fun setUp() {
        // Runs the androidx startup initializers declared in the manifest, so what they set up
        // exists before any parser runs.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        // Points external storage at the temp root, so the app folder the folder parser reads is
        // created inside this test's folder.
        ShadowEnvironment.setExternalStorageDirectory(temp.root.toPath())
    }

    /** A clip folder with clip.mp4 and thumb.jpg of the given sizes (0 writes an empty file, -1 none). */
    private fun clip(parent: File, name: String, clipBytes: Int = 3, thumbBytes: Int = 2): File {
        val dir = File(parent, name).apply { mkdirs() }
        if (clipBytes >= 0) File(dir, "clip.mp4").writeBytes(ByteArray(clipBytes))
        if (thumbBytes >= 0) File(dir, "thumb.jpg").writeBytes(ByteArray(thumbBytes))
        return dir
    }

    /**
     * Names the clip folder each snippet came from, through its video file's parent, to check
     * which folders were kept and in what order.
     */
    private fun folderNames(project: MigrationProject) =
        project.snippets.map { (it as LocalSnippet).videoClipFile.parentFile!!.name }

    /**
     * Millis for noon of that day in the default time zone, well away from either midnight.
     */
    private fun localMillis(y: Int, m: Int, d: Int) = DateTime(y, m, d, 12, 0).millis

    @Test
    fun migrationPlanListsTheOldAppsTimelineProjectsBeforeItsFreestyleProjects() = runBlocking {
        // get() on the factory yields the folder parser; the app folder does not exist yet, so it
        // counts as empty.
        val parser = MigrationLocalFolderParserFactory.create(common, timelineParser, freestyleParser).get()
        assertTrue(parser.isAppFolderEmpty())

        val appFolder = File(temp.root, ".1second")
        val trip = File(appFolder, "time_ff_Trip_2019")
        clip(trip, "b"); clip(trip, "a")
        // sequence.json lists b before a, the reverse of creation order, so the plan's order can
        // only come from this file.
        File(trip, "sequence.json").writeText("""{"sequence":[{"clipId":"b"},{"clipId":"a"}]}""")
        // The timeline project is created second but must lead the plan.
        val daily = File(appFolder, "time_cc_Daily")
        clip(daily, "20190215"); clip(daily, "20190216")
        assertFalse(parser.isAppFolderEmpty())

        val plan = parser.generateMigrationPlan().projects
        // Only the time_ff_ or time_cc_ prefix is stripped, so Trip_2019 keeps its own underscore.
        assertEquals(listOf("Daily", "Trip_2019"), plan.map { it.name })
        // Timeline projects start included in the plan and freestyle projects excluded.
        assertEquals(listOf(true, false), plan.map { it.included })
        // Folder months are zero-based, so 20190215 becomes 2019-03-15. The dates are compared as
        // a set because day order is not asserted.
        assertEquals(setOf("2019-03-15", "2019-03-16"), plan[0].snippets.map { it.dateKey }.toSet())
        assertEquals(listOf("b", "a"), folderNames(plan[1]))
    }

    @Test
    fun timelineDaysComeFromZeroBasedMonthFolderNamesAndNeedANonEmptyClipAndThumbnail() = runBlocking {
        val project = temp.newFolder("time_cc_Year")
        // 20191105 has month 11, which is December when months count from zero.
        clip(project, "20191105")
        // A zero-byte clip, a missing thumbnail, a non-numeric name and a plain file named like a
        // day each yield no snippet.
        clip(project, "20190001", clipBytes = 0)
        clip(project, "20190002", thumbBytes = -1)
        clip(project, "notes")
        File(project, "20190003").writeText("a file, not a day folder")
        // A project whose only day fails these checks is dropped from the result.
        val onlyEmpty = temp.newFolder("time_cc_Empty")
        clip(onlyEmpty, "20190101", clipBytes = 0)
        // Only the cc prefix marks a timeline project, so the xx folder is ignored.
        val other = temp.newFolder("time_xx_Other")
        clip(other, "20190101")

        val projects = timelineParser.get().parseTimelineProjects(listOf(project, onlyEmpty, other))
        assertEquals(listOf("Year"), projects.map { it.name })
        assertEquals(listOf("2019-12-05"), projects[0].snippets.map { it.dateKey })
        assertEquals(listOf("20191105"), folderNames(projects[0]))
    }

    @Test
    fun freestyleClipsFollowSequenceJsonAndTakeTheirDateFromTheMetapropertyThenTheClipTime() = runBlocking {
        val project = temp.newFolder("time_ff_Holiday")
        val a = clip(project, "a")
        // The metaproperty file's name carries the clip date as millis; that date wins over the
        // clip's last-modified time set on the next line.
        File(a, ".metaproperty.freestyle_clip_dateCPKEY.${localMillis(2019, 3, 15)}.CPVALUE.").createNewFile()
        File(a, "clip.mp4").setLastModified(localMillis(2020, 1, 1))
        // Clip c has no metaproperty, so its date comes from clip.mp4's last-modified time.
        File(clip(project, "c"), "clip.mp4").setLastModified(localMillis(2018, 6, 1))
        // unlisted is absent from sequence.json and empty has a zero-byte clip; neither may appear
        // in the result.
        clip(project, "unlisted")
        clip(project, "empty", clipBytes = 0)
        // gone names no folder and is skipped; the kept order c then a follows this file.
        File(project, "sequence.json").writeText(
            """{"sequence":[{"clipId":"c"},{"clipId":"gone"},{"clipId":"empty"},{"clipId":"a"}]}""")
        // Same name but a timeline prefix, so the freestyle parser skips it.
        val notFreestyle = temp.newFolder("time_cc_Holiday")
        clip(notFreestyle, "a")

        val projects = freestyleParser.get().parseFreestyleProjects(listOf(project, notFreestyle))
        assertEquals(listOf("Holiday"), projects.map { it.name })
        assertEquals(listOf("c", "a"), folderNames(projects[0]))
        assertEquals(listOf("2018-06-01", "2019-03-15"), projects[0].snippets.map { it.dateKey })
    }

    @Test
    fun freestyleUsesEveryClipFolderWhenSequenceJsonIsMissingBrokenOrEmpty() = runBlocking {
        val missing = temp.newFolder("time_ff_Missing")
        val broken = temp.newFolder("time_ff_Broken")
        // Unparseable JSON is handled like a missing file, not as an error.
        File(broken, "sequence.json").writeText("{not json")
        val empty = temp.newFolder("time_ff_Empty")
        // An empty sequence list also falls back to every clip folder.
        File(empty, "sequence.json").writeText("""{"sequence":[]}""")
        for (project in listOf(missing, broken, empty)) {
            clip(project, "x"); clip(project, "y")
        }
        val noClips = temp.newFolder("time_ff_NoClips")
        // Its only clip has an empty thumbnail, so the project has no snippets and is dropped.
        clip(noClips, "x", thumbBytes = 0)

        val projects = freestyleParser.get().parseFreestyleProjects(listOf(missing, broken, empty, noClips))
        // Projects come back in the order they were given.
        assertEquals(listOf("Missing", "Broken", "Empty"), projects.map { it.name })
        // Without a usable sequence, folder order is not asserted, so only the set is compared.
        projects.forEach { assertEquals(setOf("x", "y"), folderNames(it).toSet()) }
    }
}
