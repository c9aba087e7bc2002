/*
 * Tests ExifReader against JPEGs made on the fly and tagged with androidx ExifInterface. A tagged
 * photo must give its date as an absolute instant, its latitude and longitude, and its
 * orientation. A photo without tags, or a missing file, must give nulls and orientation 0 rather
 * than throw.
 */
package co.torrolia.android.day.cut.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.exifinterface.media.ExifInterface;
import androidx.startup.InitializationProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExifReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void initJodaTime() {
        Robolectric.setupContentProvider(InitializationProvider.class, "co.torrolia.android.androidx-startup");
    }

    /**
     * Writes a blank 8x8 JPEG, which carries no EXIF tags, into the temporary folder.
     */
    private File jpeg(String name) throws IOException {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void photoTagsGiveDateLocationAndOrientation() throws IOException {
        File photo = jpeg("tagged.jpg");
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The local time 05:06:07 with offset +02:00 is 03:06:07 UTC, which is the instant
        // expected below.
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2021:03:04 05:06:07");
        exif.setAttribute(ExifInterface.TAG_OFFSET_TIME, "+02:00");
        exif.setLatLong(48.5, 2.25);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ExifReader reader = new ExifReader(photo.getPath());
        assertEquals(new DateTime(2021, 3, 4, 3, 6, 7, DateTimeZone.UTC).getMillis(), reader.getDateTaken().getMillis());
        // The coordinates go through EXIF rationals, so a tolerance of 1e-6 is allowed.
        assertArrayEquals(new double[] {48.5, 2.25}, reader.getLatLong2(), 1e-6);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, reader.getOrientation());
    }

    @Test
    public void missingTagsOrFileGiveFallbacks() throws IOException {
        ExifReader untagged = new ExifReader(jpeg("plain.jpg").getPath());
        // A file with no tags gives null for both the date and the position.
        assertNull(untagged.getDateTaken());
        assertNull(untagged.getLatLong2());

        // For a file that does not exist, the reader gives the same nulls and orientation 0, the
        // value ExifInterface uses for an undefined orientation.
        ExifReader missing = new ExifReader(new File(folder.getRoot(), "gone.jpg").getPath());
        assertNull(missing.getDateTaken());
        assertNull(missing.getLatLong2());
        assertEquals(0, missing.getOrientation());
    }
}
