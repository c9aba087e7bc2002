/*
 * Checks how MediaItem protos from the API become the app's media models through toModels, and how
 * Dimensions and Orientation2 behave. apiItem builds a 1920x1080 item whose metadata marks it as a
 * photo, as a video with a processing status, or as neither. The first test reads keys, size,
 * creation time, fps and filter matching from the results. The second covers orientation, the
 * large-size limit and rotation.
 */
package co.torrolia.android.googlephotos.library.model

import androidx.startup.InitializationProvider
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import com.google.photos.types.proto.MediaItem
import com.google.photos.types.proto.MediaMetadata
import com.google.photos.types.proto.Photo
import com.google.photos.types.proto.Video
import com.google.photos.types.proto.VideoProcessingStatus
import com.google.protobuf.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaItemModelTest {

    @Before
    fun initJodaTime() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
    }

    private fun apiItem(id: String, photo: Boolean, video: VideoProcessingStatus?): MediaItem {
        val metadata = MediaMetadata.newBuilder()
            .setWidth(1920).setHeight(1080)
            .setCreationTime(Timestamp.newBuilder().setSeconds(1_600_000_000).setNanos(700_000_000))
        if (photo) metadata.setPhoto(Photo.getDefaultInstance())
        if (video != null) metadata.setVideo(Video.newBuilder().setFps(29.97).setStatus(video))
        return MediaItem.newBuilder().setId(id).setBaseUrl("https://media/$id").setMimeType("image/jpeg")
            .setMediaMetadata(metadata).build()
    }

    @Test
    fun apiItemsBecomePhotosVideosOrProcessingVideosAndItemsWithoutMediaAreDropped() {
        val models = listOf(
            apiItem("p", photo = true, video = null),
            apiItem("v", photo = false, video = VideoProcessingStatus.READY),
            apiItem("pv", photo = false, video = VideoProcessingStatus.PROCESSING),
            apiItem("none", photo = false, video = null),
        ).toModels()

        // The item with neither photo nor video metadata is left out, and the input order is kept.
        assertEquals(listOf("p", "v", "pv"), models.map { it.id })
        val (photo, video, processing) = models
        // A photo's key is its base URL with =d appended, and a ready video's key adds =dv.
        assertEquals("https://media/p=d", photo.key)
        assertEquals(Dimensions(1920, 1080), photo.dimensions)
        assertEquals(1_600_000_000_000L, photo.creationTime.millis)
        assertEquals("https://media/v=dv", video.key)
        assertEquals(29.97, (video as VideoItem).fps, 0.0)
        assertTrue(processing is ProcessingVideoItem)

        // A video still processing is listed under videos but cannot be downloaded yet.
        assertTrue(processing.matchesFilter(MediaPickerFilter.VIDEOS))
        assertFalse(processing.matchesFilter(MediaPickerFilter.PHOTOS))
        assertFalse(photo.matchesFilter(MediaPickerFilter.VIDEOS))
        assertTrue(video.matchesFilter(MediaPickerFilter.ALL))
        // Reading a processing video's key throws, so there is nothing to download yet.
        assertTrue(runCatching { processing.key }.isFailure)
    }

    @Test
    fun orientationFollowsTheSidesAndQuarterTurnsSwapIt() {
        assertSame(Orientation2.Landscape, Dimensions(1920, 1080).orientation)
        assertSame(Orientation2.Portrait, Dimensions(1080, 1920).orientation)
        assertSame(Orientation2.Square, Dimensions(500, 500).orientation)
        // A missing side gives no Dimensions at all.
        assertNull(Dimensions.create(1920, null))

        assertFalse(Dimensions(3840, 2160).isLarge())
        // 3840x2160 is the largest size not counted as large, and one more pixel of width tips it
        // over.
        assertTrue(Dimensions(3841, 2160).isLarge())
        assertTrue(Dimensions(100_000, 100_000).isLarge())

        assertSame(Orientation2.Portrait, Orientation2.Landscape.applyRotation(90))
        assertSame(Orientation2.Landscape, Orientation2.Portrait.applyRotation(270))
        // A half turn keeps landscape, while quarter turns of 90 or 270 swap the orientation.
        assertSame(Orientation2.Landscape, Orientation2.Landscape.applyRotation(180))
        assertSame(Orientation2.Portrait, Orientation2.Portrait.applyRotation(null))
        // Square has no sides to swap, so a quarter turn leaves it square.
        assertSame(Orientation2.Square, Orientation2.Square.applyRotation(90))
    }
}
