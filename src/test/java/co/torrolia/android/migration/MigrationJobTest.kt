/*
 * Runs the old-app project migration end to end under Robolectric. Real ffmpeg encodes a
 * one-second test clip, which is laid out as the old app stored it, either on external storage or
 * in a folder the class-wide server serves as Drive data. MigrationActivity is then driven through
 * its list and start button until the success message shows. settle sleeps briefly so background
 * work can progress, drains the main looper and forces a layout so RecyclerView rows appear; the
 * tests loop it up to a bound. Afterwards each test reaches the app's stores, through reflection
 * or named providers, to check the imported projects, snippet days, metadata dates and files.
 */
package co.torrolia.android.migration

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import co.torrolia.android.AppPreferences
import co.torrolia.android.ComponentStores.provided
import co.torrolia.android.MainApplication
import co.torrolia.android.R
import co.torrolia.android.ServerJobs
import co.torrolia.android.entities.FreestyleProject
import co.torrolia.android.entities.enums.ProjectType
import co.torrolia.android.ffmpeg.FfmpegRunner
import co.torrolia.android.helpers.json.JsonDataMarshaller
import co.torrolia.android.migration.common.MigrationStepFactory
import co.torrolia.android.migration.local.MigrationLocalCommonFunctionsFactory
import co.torrolia.android.migration.local.MigrationLocalFolderParser
import co.torrolia.android.migration.local.MigrationLocalFolderParserFactory
import co.torrolia.android.migration.local.MigrationLocalFreestyleParserFactory
import co.torrolia.android.migration.local.MigrationLocalTimelineParserFactory
import co.torrolia.android.migration.view.MigrationActivity
import co.torrolia.android.onboarding.SplashActivity
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.SnippetMetadataStore
import co.torrolia.android.projects.TimelineStore
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class MigrationJobTest {

    companion object {
        /** Runs the server replacement, whose GoogleDrive serves the old app's Drive data. */
        @ClassRule @JvmField
        val server = ServerJobs()
    }

    @get:Rule
    val temp = TemporaryFolder()

    /** The old app's folder name, as the app's own parser knows it. */
    private fun oldAppFolderName(): String {
        // Builds the parser through its factories, as the app does, so the folder name comes from
        // app code rather than being repeated in the test.
        val common = MigrationLocalCommonFunctionsFactory.getInstance()
        val parser = MigrationLocalFolderParserFactory.create(common,
                MigrationLocalTimelineParserFactory.create(MigrationStepFactory.getInstance(), common),
                MigrationLocalFreestyleParserFactory.create(MigrationStepFactory.getInstance(), common, Provider { JsonDataMarshaller() })).get()
        // appFolderName is a private field, so it is read by reflection.
        return MigrationLocalFolderParser::class.java.getDeclaredField("appFolderName").run {
            isAccessible = true
            get(parser) as String
        }
    }

    /**
     * Sleeps, runs pending main-looper tasks, then measures and lays out the window at 1080x1920.
     * Without that layout RecyclerView adds no child views and childCount stays zero.
     */
    private fun settle(activity: MigrationActivity) {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    @Test
    fun aLocalOldAppProjectIsFoundAndImportedWithItsSnippet() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        // External storage points at the temp folder, where the old app's folder is created below.
        ShadowEnvironment.setExternalStorageDirectory(temp.root.toPath())
        // The device's free space, which the import checks before it lets the user start (4 MB)
        ShadowStatFs.registerStats(org.robolectric.RuntimeEnvironment.getApplication().filesDir, 1000, 1000, 1000)
        // 20190215 is 15 March 2019: the old app counted months from zero.
        val day = File(temp.root, oldAppFolderName() + "/time_cc_Daily/20190215").apply { mkdirs() }
        // lavfi testsrc makes a 320x240, 30 fps, one-second H.264 clip; -y overwrites, and the
        // path is quoted in case it has spaces.
        FfmpegRunner().runCommand("-y -f lavfi -i testsrc=size=320x240:rate=30:duration=1 -c:v libx264 \""
                + File(day, "clip.mp4") + "\"").blockingAwait()
        // Sixteen bytes, 0 to 15, give a non-empty thumbnail file.
        File(day, "thumb.jpg").writeBytes(ByteArray(16) { it.toByte() })

        // setup takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MigrationActivity::class.java,
                MigrationActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Allows up to 200 settles for the scan to put a row on screen.
        for (i in 0 until 200) { if (list.childCount > 0) break; settle(activity) }
        // The project name is the folder name after its time_cc_ prefix, so time_cc_Daily becomes
        // Daily.
        assertEquals("Daily", list.getChildAt(0).findViewById<TextView>(R.id.project_name).text.toString())

        // The row is selected before the start button is checked for being enabled.
        list.getChildAt(0).performClick()
        val start = activity.findViewById<View>(R.id.start_migration_button)
        assertTrue(start.isEnabled)
        start.performClick()
        val status = activity.findViewById<TextView>(R.id.status_message)
        val success = activity.getString(R.string.migration_success)
        // Allows up to 1500 settles, 30 seconds of sleeps plus the work, for the import to report
        // success.
        for (i in 0 until 1500) { if (status.text.toString() == success) break; settle(activity) }
        assertEquals(success, status.text.toString())

        // backupManager is a private field of the application, so reflection fetches the
        // ProjectManager holding the imported projects.
        val projects = MainApplication::class.java.getDeclaredField("backupManager").run {
            isAccessible = true
            get(MainApplication.getInstance()) as ProjectManager
        }
        val project = projects.allProjects.single { it.title == "Daily" }
        // A time_cc_ folder becomes a timeline project.
        assertEquals(ProjectType.ProjectTypeTimeline, project.type)
        // timelineManager is also private and is read the same way.
        val timelines = ProjectManager::class.java.getDeclaredField("timelineManager").run {
            isAccessible = true
            get(projects) as TimelineStore
        }
        // One clip in the dated folder gives one snippet on that day, keyed as year-month-day.
        assertEquals(1, timelines.countSnippetsOnDay("2019-03-15", project))
    }

    @Test
    fun theOldAppsDriveProjectsAreListedFromTheReturnLinkAndImportedInOrder() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        // 100,000 blocks with 50,000 free and available leave room for both projects.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 50_000, 50_000) // the device's free space
        val clip = File(temp.root, "clip.mp4")
        val thumb = File(temp.root, "thumb.jpg")
        FfmpegRunner().runCommand("-y -f lavfi -i testsrc=size=320x240:rate=30:duration=1 -c:v libx264 \"$clip\"")
                .blockingAwait()
        // One frame of the clip is extracted as the thumbnail, so it is a real image.
        FfmpegRunner().runCommand("-y -i \"$clip\" -frames:v 1 \"$thumb\"").blockingAwait()
        // The old app's Drive data: a timeline project (20190215 is 15 March: months counted from
        // zero; a day whose thumbnail is empty is left out) and a freestyle one, ordered b, a.
        val drive = temp.newFolder("drive")
        // Each snippet is a folder holding copies of the clip and a thumbnail; when an empty file
        // is passed, it serves as the thumbnail.
        fun snippet(path: String, thumbnail: File = thumb) = File(drive, path).apply {
            mkdirs(); clip.copyTo(File(this, "clip.mp4")); thumbnail.copyTo(File(this, "thumb.jpg"))
        }
        snippet("time_cc_Daily/20190215"); snippet("time_cc_Daily/20190216")
        snippet("time_cc_Daily/20190217", thumbnail = temp.newFile("empty.jpg"))
        val a = snippet("time_ff_Trip/a")
        // This zero-length file names the clip date in millis in the old app's metadata-property
        // form, giving snippet a the date 15 March 2019.
        File(a, ".metaproperty.freestyle_clip_dateCPKEY.${DateTime(2019, 3, 15, 12, 0).millis}.CPVALUE.").createNewFile()
        // Snippet b has no property file, so its date comes from its clip's modified time, 1 June
        // 2018.
        File(snippet("time_ff_Trip/b"), "clip.mp4").setLastModified(DateTime(2018, 6, 1, 12, 0).millis)
        // The sequence lists b before a, and the imported snippets follow that order.
        File(drive, "time_ff_Trip/sequence.json").writeText("""{"sequence":[{"clipId":"b"},{"clipId":"a"}]}""")
        // Makes the server serve this folder as the old app's Drive data.
        server.driveFolder(drive)

        // A user past onboarding; the browser hands the auth page's return link to the app, and the
        // manifest routes it to the splash.
        provided<AppPreferences>("appPreferencesProvider").setOnboardingShown(false)
        // The return link carries an access token, a refresh token and an expiry one hour ahead,
        // in millis.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://auth.example/android/migrate?access_token=at"
                + "&refresh_token=rt&expiry=${System.currentTimeMillis() + 3_600_000L}"))
                .addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving through the package manager checks that the manifest's intent filter actually
        // routes the link.
        val target = app.packageManager.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        assertEquals(SplashActivity::class.java.name, target.name)
        // setClassName makes the intent explicit for the resolved splash activity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
                link.setClassName(target.packageName, target.name)).setup().get()
        var next: Intent? = null
        // Polls up to 100 times, 50 ms apart, for the splash to start its next screen.
        for (i in 0 until 100) {
            if (next != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
        }
        // Builds the migration screen from the intent the splash started.
        val screen = Robolectric.buildActivity(MigrationActivity::class.java, next).setup()
        val activity = screen.get()

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        for (i in 0 until 500) { if (list.childCount == 2) break; settle(activity) }
        // Each project keeps two snippets, each a clip plus a thumbnail, so the expected size is
        // twice their sum; Daily's empty-thumbnail day is not counted.
        val size = Formatter.formatShortFileSize(activity, 2 * (clip.length() + thumb.length()))
        // Daily is listed in the first row and Trip in the second.
        for ((row, name) in listOf(0 to "Daily", 1 to "Trip")) {
            val view = list.getChildAt(row)
            assertEquals(name, view.findViewById<TextView>(R.id.project_name).text.toString())
            assertEquals(activity.getString(R.string.migration_space_required, size),
                    view.findViewById<TextView>(R.id.space_required).text.toString())
            assertEquals(activity.getString(R.string.migration_number_of_snippets, 2),
                    view.findViewById<TextView>(R.id.number_of_snippets).text.toString())
        }

        // The screen settles between the two clicks so the first selection is processed before the
        // second.
        list.getChildAt(0).performClick()
        settle(activity)
        list.getChildAt(1).performClick()
        activity.findViewById<View>(R.id.start_migration_button).performClick()
        val status = activity.findViewById<TextView>(R.id.status_message)
        val success = activity.getString(R.string.migration_success)
        for (i in 0 until 1500) { if (status.text.toString() == success) break; settle(activity) }
        assertEquals(success, status.text.toString())
        // The activity is torn down before the stores are inspected.
        screen.pause().stop().destroy()

        val projects = provided<ProjectManager>("projectManagerProvider")
        val files = provided<AppFileStore>("appFileStoreProvider")
        val daily = projects.allProjects.single { it.title == "Daily" }
        val timelines = provided<TimelineStore>("timelineStoreProvider")
        // Daily's two kept days, 15 and 16 March, each hold one snippet.
        assertEquals(listOf(1, 1), listOf("2019-03-15", "2019-03-16").map { timelines.countSnippetsOnDay(it, daily) })
        val trip = projects.allProjects.single { it.title == "Trip" } as FreestyleProject
        // Imported back to back, each project has its own ID and is found by it.
        assertEquals(listOf("Daily", "Trip"), listOf(daily, trip).map { projects.findProjectById(it.projectID).title })
        val metadata = provided<SnippetMetadataStore>("snippetMetadataStoreProvider")
        // The order is b then a, as sequence.json gives it; b's date comes from its file time and
        // a's from its property file.
        assertEquals(listOf("2018-06-01", "2019-03-15"),
                trip.allSnippets().map { metadata.getMetadata(it.key, trip.projectID).dateKey })
        // Every imported snippet of both projects has a non-empty clip and thumbnail in the app's
        // file store.
        for (snippet in timelines.getSnippets(daily.projectID) + trip.allSnippets()) {
            assertTrue(files.getSnippetFile(snippet)!!.length() > 0)
            assertTrue(files.getFile(snippet.thumbnailFilename).length() > 0)
        }
    }
}
