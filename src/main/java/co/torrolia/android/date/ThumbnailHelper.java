/*
 * Makes JPEG thumbnails from image files and resolves MIME types for URIs. compressThumbnail
 * decodes the source, scales and crops it to 1000×1000, turns it by the EXIF angle from
 * getExifRotation via rotate, and writes it at quality 90. It then emits the target file.
 * Exceptions thrown inside Single.create, such as an unreadable file or a failed compress, reach
 * the subscriber as errors.
 */
package co.torrolia.android.date;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.day.cut.photo.ExifReader;

import io.reactivex.Single;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ThumbnailHelper {

    public static Single<File> compressThumbnail(File sourceFile, File targetFile) {
        return Single.create(emitter -> {
            try (InputStream input = new FileInputStream(sourceFile)) {
                Bitmap source = BitmapFactory.decodeStream(input);
                // Recycles the source only when a different bitmap came back, so a bitmap still in
                // use is never recycled.
                Bitmap resized = ThumbnailUtils.extractThumbnail(source, 1000, 1000);
                if (resized != source) {
                    source.recycle();
                }
                Bitmap result = rotate(resized, getExifRotation(sourceFile));
                // Bitmap.createBitmap can return the input itself for an unrotated full-size copy,
                // so resized is recycled only when it differs.
                if (result != resized) {
                    resized.recycle();
                }

                try (OutputStream output = new FileOutputStream(targetFile)) {
                    if (!result.compress(Bitmap.CompressFormat.JPEG, 90, output)) {
                        throw new Exception("Failed to save the image as a JPEG");
                    }
                    // Recycles only after a successful compress, then the target file is emitted.
                    result.recycle();
                    emitter.onSuccess(targetFile);
                }
            }
        });
    }


    /**
     * Maps the three plain rotation tags to degrees; any other tag, including mirrored ones, and
     * any read failure give 0, leaving the image as decoded.
     */
    private static int getExifRotation(File photoFile) {
        int exifRotationDegrees;
        try {
            ExifReader exifReader = new ExifReader(photoFile.getAbsolutePath());
            int orientation = exifReader.getOrientation();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                exifRotationDegrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                exifRotationDegrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                exifRotationDegrees = 270;
            } else {
                exifRotationDegrees = 0;
            }
        } catch (Exception exception) {
            Logger.logExceptionWithParams("Unable to extract photo orientation", exception, null);
            exifRotationDegrees = 0;
        }
        return exifRotationDegrees;
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType;
        // A content URI asks the ContentResolver; anything else is looked up by its lowercased
        // file extension, and either path can return null.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    private static Bitmap rotate(Bitmap bitmap, int exifRotationDegrees) {
        Matrix matrix = new Matrix();
        switch (exifRotationDegrees) {
            case 90:
                matrix.preRotate(90);
                break;
            case 180:
                matrix.preRotate(180);
                break;
            case 270:
                matrix.preRotate(270);
                break;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
