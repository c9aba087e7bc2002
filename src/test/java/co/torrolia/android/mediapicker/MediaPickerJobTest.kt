package co.torrolia.android.mediapicker

import android.Manifest
import android.app.Activity
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import co.torrolia.android.R
import co.torrolia.android.mediapicker.local.LocalMediaRepositoryTest
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MediaPickerJobTest {

    private fun findAll(view: View, id: Int, into: MutableList<View> = mutableListOf()): MutableList<View> {
        if (view.id == id) into += view
        if (view is ViewGroup) for (i in 0 until view.childCount) findAll(view.getChildAt(i), id, into)
        return into
    }

    @Test
    fun thePickerListsLocalMediaAndReturnsTheTappedItem() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        val store = Robolectric.setupContentProvider(LocalMediaRepositoryTest.FakeMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val taken = DateTime(2021, 3, 10, 9, 0).millis
        store.images += mapOf(
                MediaStore.Images.Media._ID to 7L, MediaStore.Images.Media.DATE_TAKEN to taken,
                MediaStore.Images.Media.DATE_ADDED to null, MediaStore.Images.Media.WIDTH to 4000,
                MediaStore.Images.Media.HEIGHT to 3000, MediaStore.Images.Media.ORIENTATION to 0)

        val controller = Robolectric.buildActivity(MediaPickerContainerActivity::class.java,
                MediaPickerContainerActivity.newIntent(app, "2021-03-10")).setup()
        val activity = controller.get()

        var cell: View? = null
        for (i in 0 until 200) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
            val root = activity.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            cell = findAll(root, R.id.day_media_recycler_view)
                    .map { it as RecyclerView }.firstOrNull { it.childCount > 0 }?.getChildAt(0)
            if (cell != null) break
        }
        assertNotNull("the local media of the day is listed", cell)

        cell!!.performClick()
        for (i in 0 until 100) {
            if (activity.isFinishing) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<MediaPickerResult>("MEDIA_PICKER_RESULT")!!
        assertEquals("content://media/external/images/media/7", result.uri.toString())
        assertEquals(DateTime(taken), result.mediaCreationDate)
    }
}
