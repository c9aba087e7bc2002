package co.torrolia.android.migration

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import co.torrolia.android.MainApplication
import co.torrolia.android.R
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
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.TimelineStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class MigrationJobTest {

    @get:Rule
    val temp = TemporaryFolder()

    /** The old app's folder name, as the app's own parser knows it. */
    private fun oldAppFolderName(): String {
        val common = MigrationLocalCommonFunctionsFactory.getInstance()
        val parser = MigrationLocalFolderParserFactory.create(common,
                MigrationLocalTimelineParserFactory.create(MigrationStepFactory.getInstance(), common),
                MigrationLocalFreestyleParserFactory.create(MigrationStepFactory.getInstance(), common, Provider { JsonDataMarshaller() })).get()
        return MigrationLocalFolderParser::class.java.getDeclaredField("appFolderName").run {
            isAccessible = true
            get(parser) as String
        }
    }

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
        ShadowEnvironment.setExternalStorageDirectory(temp.root.toPath())
        // The device's free space, which the import checks before it lets the user start (4 MB)
        ShadowStatFs.registerStats(org.robolectric.RuntimeEnvironment.getApplication().filesDir, 1000, 1000, 1000)
        // 20190215 is 15 March 2019: the old app counted months from zero.
        val day = File(temp.root, oldAppFolderName() + "/time_cc_Daily/20190215").apply { mkdirs() }
        FfmpegRunner().runCommand("-y -f lavfi -i testsrc=size=320x240:rate=30:duration=1 -c:v libx264 \""
                + File(day, "clip.mp4") + "\"").blockingAwait()
        File(day, "thumb.jpg").writeBytes(ByteArray(16) { it.toByte() })

        val activity = Robolectric.buildActivity(MigrationActivity::class.java,
                MigrationActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        for (i in 0 until 200) { if (list.childCount > 0) break; settle(activity) }
        assertEquals("Daily", list.getChildAt(0).findViewById<TextView>(R.id.project_name).text.toString())

        list.getChildAt(0).performClick()
        val start = activity.findViewById<View>(R.id.start_migration_button)
        assertTrue(start.isEnabled)
        start.performClick()
        val status = activity.findViewById<TextView>(R.id.status_message)
        val success = activity.getString(R.string.migration_success)
        for (i in 0 until 1500) { if (status.text.toString() == success) break; settle(activity) }
        assertEquals(success, status.text.toString())

        val projects = MainApplication::class.java.getDeclaredField("backupManager").run {
            isAccessible = true
            get(MainApplication.getInstance()) as ProjectManager
        }
        val project = projects.allProjects.single { it.title == "Daily" }
        assertEquals(ProjectType.ProjectTypeTimeline, project.type)
        val timelines = ProjectManager::class.java.getDeclaredField("timelineManager").run {
            isAccessible = true
            get(projects) as TimelineStore
        }
        assertEquals(1, timelines.countSnippetsOnDay("2019-03-15", project))
    }
}
