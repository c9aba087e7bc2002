/*
 * Reads single EXIF values from an image through ExifInterface, building a fresh ExifInterface for
 * each query. Each getter catches any exception, logs it and returns a fallback: null for the date
 * and coordinates, 0 for orientation. Callers must check for those fallbacks rather than
 * exceptions.
 */
package co.torrolia.android.day.cut.photo;

import androidx.exifinterface.media.ExifInterface;

import co.torrolia.android.common.helpers.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;

public class ExifReader {

    private String filePath;
    private InputStream inputStream;

    public ExifReader(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Uses the path when one was given; otherwise reads from the inputStream field.
     */
    private ExifInterface createExif() throws IOException {
        if (filePath != null) {
            return new ExifInterface(filePath);
        } else {
            return new ExifInterface(inputStream);
        }
    }

    public DateTime getDateTaken() {
        try {
            ExifInterface exif = createExif();
            // getDateTime gives epoch milliseconds, or null when the tag is missing, and that null
            // is passed through.
            Long dateTime = exif.getDateTime();
            return dateTime == null ? null : new DateTime(dateTime);
        } catch (Exception e) {
            Logger.logExceptionWithParams("Unable to extract date taken from exif", e, null);
        }
        return null;
    }

    public double[] getLatLong2() {
        try {
            ExifInterface exif = createExif();
            // getLatLong returns null when the GPS tags are absent, so null means either no
            // location or a failed read.
            return exif.getLatLong();
        } catch (Exception e) {
            Logger.logExceptionWithParams("Unable to extract Lat, Long from exif", e, null);
        }
        return null;
    }

    public int getOrientation() {
        try {
            ExifInterface exif = createExif();
            // A missing tag yields ORIENTATION_NORMAL, while a failed read returns 0 below.
            // PhotoCutPresenter maps both to no rotation.
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            Logger.logExceptionWithParams("Unable to extract photo orientation", e, null);
        }
        return 0;
    }


}
