/*
 * Tests PhotoCutPresenter directly, without an activity. Both schedulers are trampolines, so
 * loading and cropping run to completion inside the call. The fields catch whatever the presenter
 * reports through its view, so each test can assert right after a single call.
 */
package co.torrolia.android.day.cut.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.exifinterface.media.ExifInterface;

import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoCutPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written by the view callbacks; each test gets a new instance, so these start as null.
     */
    private Bitmap loaded;
    private CutParamsForPhoto cut;
    private Throwable error;

    private final AppFileStore store = new AppFileStore(RuntimeEnvironment.getApplication(), new JsonDataMarshaller());
    /**
     * Trampoline schedulers run the work on the calling thread before the call returns, so there
     * is no looper to idle.
     */
    private final PhotoCutPresenter presenter = new PhotoCutPresenter(new SchedulerProvider() {
        @Override public Scheduler io() { return Schedulers.trampoline(); }
        @Override public Scheduler mainThread() { return Schedulers.trampoline(); }
    }, store);

    {
        // The initializer registers the view before any test method runs.
        presenter.setView(new PhotoCutPresenter.View2() {
            @Override public void onImageLoaded(Bitmap bitmap) { loaded = bitmap; }
            @Override public void onError(Throwable t) { error = t; }
            @Override public void onCutDone(CutParamsForPhoto params) { cut = params; }
        });
    }

    // (The crop itself is not run here: Robolectric's BitmapRegionDecoder rejects the null options Android allows.)
    @Test
    public void aPhotoTakenSidewaysIsShownUpright() throws IOException {
        File photo = folder.newFile("sideways.jpg");
        // The JPEG is 40 wide and 20 high; with ROTATE_90 set, the upright bitmap must be 20 wide
        // and 40 high.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        presenter.loadPhoto(photo.getPath());
        assertNull(error);
        assertEquals(20, loaded.getWidth());
        assertEquals(40, loaded.getHeight());
    }

    @Test
    public void cuttingBeforeAnyPhotoLoadedReportsAnError() {
        // Cropping with no photo loaded must report through onError and never call onCutDone.
        presenter.cropPhoto(new Rect(0, 0, 10, 10));

        assertNotNull(error);
        assertNull(cut);
    }
}
