/*
 * A plain JUnit check of CutParamsForMedia's derived flags for a video cut and a photo cut.
 */
package co.torrolia.android.day.cut.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.torrolia.android.entities.enums.AssetType;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.enums.SnippetCropMode;

import org.junit.Test;

public class CutParamsForMediaTest {

    @Test
    public void videoCutKnowsItsKindCropRotationAndOrientation() {
        // Given 1080 and 1920, a rotation of 90 and aspect-fill crop mode, the video must report
        // itself as video, aspect fill, rotated and portrait.
        CutParamsForMedia video = new CutParamsForMedia(AssetType.video, "v.mp4", 1080, 1920, 1500, 90,
                SnippetCropMode.SnippetCropModeAspectFill, 2000, 80, 50);
        assertTrue(video.isVideo());
        assertTrue(video.isAspectFill());
        assertTrue(video.hasRotation());
        assertEquals(Orientation.portrait, video.getOrientation());

        // createForPhoto gives a landscape cut for 640x480 with no rotation, no aspect fill and a
        // fixed 800 ms duration.
        CutParamsForMedia photo = CutParamsForMedia.createForPhoto("p.jpg", 640, 480);
        assertFalse(photo.isVideo());
        assertFalse(photo.isAspectFill());
        assertFalse(photo.hasRotation());
        assertEquals(Orientation.landscape, photo.getOrientation());
        assertEquals(800, photo.getDurationInMillis());
    }
}
