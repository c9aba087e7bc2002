/*
 * An end-to-end Robolectric test of picking a local video from the day page. A ContentProvider
 * registered as the MediaStore serves two clips made by ffmpeg, and the picker marks the larger
 * one as unsupported. The test opens today's day page, taps insert, and starts the picker from the
 * intent that tap produced. It waits until both videos are listed, taps the marked one, accepts
 * the warning, and hands the picker's result back to the day page. It then checks that the cutter
 * is started on a separate file with the same bytes.
 */
package co.torrolia.android.mediapicker

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import co.torrolia.android.MachineFfmpeg.ffmpeg
import co.torrolia.android.R
import co.torrolia.android.Touch
import co.torrolia.android.day.DayFragment
import co.torrolia.android.day.DayPagerActivity
import co.torrolia.android.day.DayPagerFragment
import co.torrolia.android.day.DayTimeline
import co.torrolia.android.day.cut.video.VideoSnippetCutActivity
import co.torrolia.android.mediapicker.local.LocalMediaPickerFragment
import co.torrolia.android.mediapicker.local.UnsupportedItemWarningDialog
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaPickerJobTest {

    /** The device's MediaStore: its videos, their types, and their files to open. */
    class DeviceMediaStore : ContentProvider() {
        /**
         * Maps each video id to its row's column values and to the file that openFile serves for
         * it.
         */
        val videos = mutableMapOf<Long, Pair<Map<String, Any?>, File>>()

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
            // Only URIs with three path segments whose second is "video" return rows;
            // media/external/video/media has segments external, video and media. Every stored row
            // is returned, whatever the selection, args or sort order.
            val rows = if (uri.pathSegments.size == 3 && uri.pathSegments[1] == "video") videos.values.map { it.first } else listOf()
            // A null projection falls back to the DATA column alone, and any column missing from a
            // row, DATA included, comes back null.
            return MatrixCursor(projection ?: arrayOf(MediaStore.MediaColumns.DATA)).apply {
                rows.forEach { row -> addRow(columnNames.map { row[it] }.toTypedArray()) }
            }
        }

        /**
         * Reads the MIME type by the id in the last path segment. An unknown or non-numeric id
         * gives null.
         */
        override fun getType(uri: Uri): String? = videos[uri.lastPathSegment?.toLongOrNull()]?.first?.get(MediaStore.Video.Media.MIME_TYPE) as String?

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
                ParcelFileDescriptor.open(videos.getValue(uri.lastPathSegment!!.toLong()).second, ParcelFileDescriptor.MODE_READ_ONLY)

        /**
         * The provider only serves reads, so inserts return null and deletes and updates touch no
         * rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Encodes a solid-colour H.264 clip of the given size that lasts 2 s at 5 frames per second.
     */
    private fun clip(name: String, size: String): File {
        val file = File(folder.root, name)
        ffmpeg("-f", "lavfi", "-i", "color=c=teal:s=$size:d=2:r=5", "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", file.absolutePath)
        return file
    }

    /**
     * The sleep gives background threads time to post their results, and then every task queued on
     * the main looper runs.
     */
    private fun idle() {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Searches depth first, root included, and adds every view with the id to the one shared list.
     */
    private fun findAll(view: View, id: Int, into: MutableList<View> = mutableListOf()): MutableList<View> {
        if (view.id == id) into += view
        if (view is ViewGroup) for (i in 0 until view.childCount) findAll(view.getChildAt(i), id, into)
        return into
    }

    @Test
    fun aVideoPickedOnTheDayPageIsCopiedForTheCutterAfterTheUnsupportedItemWarning() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the androidx-startup provider under the app's authority so its initializers
        // run before the activities start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries and file opens
        // reach this provider.
        val store = Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
        // Granting storage access up front lets the picker list media without asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val now = DateTime.now().millis
        fun video(id: Long, file: File, resolution: String) {
            // DATE_TAKEN is now minus the id, so video 7 is 1 ms newer than video 8.
            store.videos[id] = mapOf(MediaStore.Video.Media._ID to id, MediaStore.Video.Media.DATE_TAKEN to now - id,
                    MediaStore.Video.Media.MIME_TYPE to "video/mp4", MediaStore.Video.Media.DURATION to 2_000L,
                    MediaStore.Video.Media.RESOLUTION to resolution, MediaStore.Video.Media.ORIENTATION to 0) to file
        }
        video(7, clip("small.mp4", "320x240"), "320x240")
        // more pixels than 4K: the picker warns before it hands such a video on
        val large = clip("large.mp4", "4096x2160")
        // The resolution column the picker reads matches the real frame size of the file.
        video(8, large, "4096x2160")

        val days = DayTimeline()
        val dateKey = days.today.toString("yyyy-MM-dd")
        // The last adapter position is expected to be today's page, which the lookup below relies
        // on.
        val day = Robolectric.buildActivity(DayPagerActivity::class.java, android.content.Intent(app, DayPagerActivity::class.java)
                .putExtra("PROJECT_ID_ARG", 1).putExtra("ADAPTER_POSITION_ARG", days.dayCount - 1)).setup().get()
        // Ten rounds give the pager time to create and lay out its pages.
        repeat(10) { idle() }
        // single() fails unless exactly one page carries today's date key.
        val page = day.supportFragmentManager.findFragmentByTag(DayPagerFragment.TAG)!!.childFragmentManager.fragments
                .filterIsInstance<DayFragment>().single { it.requireArguments().getString("DATE_KEY_ARG") == dateKey }
        page.requireView().findViewById<View>(R.id.insert_media_container).performClick()
        val pick = shadowOf(day).nextStartedActivity
        // Tapping insert must start the picker activity and no other.
        assertEquals(MediaPickerContainerActivity::class.java.name, pick.component!!.className)

        val picker = Robolectric.buildActivity(MediaPickerContainerActivity::class.java, pick).setup().get()
        var cell: View? = null
        // Each round lays the window out at a fixed 1080 by 1920 so the list has a size to bind
        // cells into. The loop stops once both duration labels exist and a visible unsupported
        // mark has been found, or after 300 rounds.
        for (i in 0 until 300) {
            idle()
            val root = picker.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            // the cell is the mark's parent
            cell = findAll(root, R.id.unsupported_icon).firstOrNull { it.visibility == View.VISIBLE }?.parent as View?
            if (findAll(root, R.id.duration).size == 2 && cell != null) break
        }
        // Both videos must be listed, whether or not the loop ended early.
        assertEquals(2, findAll(picker.window.decorView, R.id.duration).size)
        assertNotNull("the large video is listed with the unsupported mark", cell)

        Touch.tap(picker, cell!!)
        repeat(5) { idle() }
        // The warning dialog is a child fragment of the single LocalMediaPickerFragment.
        val warning = picker.supportFragmentManager.fragments.filterIsInstance<LocalMediaPickerFragment>().single()
                .childFragmentManager.fragments.filterIsInstance<UnsupportedItemWarningDialog>().single()
        assertEquals(app.getString(R.string.picker_unsupported_body),
                warning.requireView().findViewById<TextView>(R.id.body).text.toString())
        // Accepting the warning lets the picker return the large video. The loop below waits, for
        // up to 100 rounds, until the picker finishes.
        warning.requireView().findViewById<View>(R.id.positive).performClick()
        for (i in 0 until 100) { if (picker.isFinishing) break; idle() }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        // Delivers the picker's result to the day page under its original request intent.
        shadowOf(day).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        var cut: android.content.Intent? = null
        // The copy may take time, so up to 300 rounds are allowed for the cutter to start.
        for (i in 0 until 300) { cut = shadowOf(day).nextStartedActivity; if (cut != null) break; idle() }
        assertNotNull("the day page opens the video cutter", cut)
        assertEquals(VideoSnippetCutActivity::class.java.name, cut!!.component!!.className)
        val copy = File(cut.getStringExtra("VIDEO_TO_CUT_PATH")!!)
        // The cutter receives a separate file, yet its bytes must equal those of the device's
        // file.
        assertNotEquals(large, copy)
        assertArrayEquals(large.readBytes(), copy.readBytes())
    }
}
