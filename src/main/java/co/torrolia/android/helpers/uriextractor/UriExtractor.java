package co.torrolia.android.helpers.uriextractor;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import co.torrolia.android.projects.AppFileStore;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Turns a media Uri (file or content) into a path of a local file the app can read, and tells
 * what kind of media it is.
 */
public class UriExtractor {

    private final Application application;
    private final AppFileStore fileStore;

    public UriExtractor(Application application, AppFileStore fileStore) {
        this.application = application;
        this.fileStore = fileStore;
    }

    /**
     * Emits the local path of the media. A file Uri is used in place. A content Uri is copied
     * into the app's cache when toTempFile is true (a copy made earlier for the same Uri is
     * reused); otherwise its own file is used when the provider names a readable one, else it is
     * copied as well. Fails with UriMediaExtractorException.
     */
    public Single<String> extract(Uri uri, boolean toTempFile) {
        return Single.fromCallable(() -> extractPath(uri, toTempFile));
    }

    public boolean isVideo(Uri uri) {
        String mimeType = getMimeType(uri);
        return mimeType != null && mimeType.startsWith("video/");
    }

    /**
     * True when the Uri's type is known and has no EXIF data to read (videos, GIFs, ...). An
     * unknown type is left to the EXIF reader to try.
     */
    public boolean isExifUnsupported(Uri uri) {
        String mimeType = getMimeType(uri);
        return mimeType != null && !ExifInterface.isSupportedMimeType(mimeType);
    }

    private String extractPath(Uri uri, boolean toTempFile) throws UriMediaExtractorException {
        if (uri == null) {
            throw new UriMediaExtractorException("No media was selected.");
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = new File(uri.getPath());
            if (!file.canRead()) {
                throw new UriMediaExtractorException("The selected media file cannot be read.");
            }
            return file.getAbsolutePath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            throw new UriMediaExtractorException("The selected media is not on this device.");
        }

        if (!toTempFile) {
            String providerPath = queryFilePath(uri);
            if (providerPath != null && new File(providerPath).canRead()) {
                return providerPath;
            }
        }

        File copy = getTempFile(uri);
        if (toTempFile && copy.length() > 0) {
            return copy.getAbsolutePath();
        }
        copyToFile(uri, copy);
        return copy.getAbsolutePath();
    }

    private String queryFilePath(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = application.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            // The provider has no file path column; the media is copied instead.
        }
        return null;
    }

    /**
     * One cache file per Uri, named from a hash of the Uri and ending in the media's extension.
     */
    private File getTempFile(Uri uri) {
        String name = "extracted_" + Hashing.sha256().hashString(uri.toString(), Charsets.UTF_8);
        String mimeType = getMimeType(uri);
        String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        if (extension != null) {
            name += "." + extension;
        }
        return new File(fileStore.getCacheDir(), name);
    }

    private void copyToFile(Uri uri, File target) throws UriMediaExtractorException {
        File partial = new File(target.getPath() + ".part");
        try (InputStream input = application.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                throw new UriMediaExtractorException("The selected media cannot be opened.");
            }
            try (OutputStream output = new FileOutputStream(partial)) {
                ByteStreams.copy(input, output);
            }
        } catch (UriMediaExtractorException e) {
            throw e;
        } catch (Exception e) {
            partial.delete();
            throw new UriMediaExtractorException("The selected media cannot be copied to this device.", e);
        }
        target.delete();
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new UriMediaExtractorException("The selected media cannot be copied to this device.");
        }
    }

    private String getMimeType(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = application.getContentResolver().getType(uri);
            if (type != null) {
                return type;
            }
        }
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (extension != null && !extension.isEmpty()) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
            if (type != null) {
                return type;
            }
        }
        return URLConnection.guessContentTypeFromName(path);
    }
}
