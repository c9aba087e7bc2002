package co.torrolia.android.mediacodec.core.decoder;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Finds a track of a media file by the start of its MIME type, e.g. "video/" or "audio/".
 */
public final class TrackFinder {

    private TrackFinder() {
    }

    /**
     * Index of the first track whose MIME type starts with the prefix, or -1 when there is none.
     */
    public static int findTrackIndex(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }
}
