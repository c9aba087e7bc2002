package co.torrolia.android.mediacodec.core.decoder;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public final class TrackFinder {

    private TrackFinder() {
    }

    /**
     * Index of the first track whose MIME type starts with the prefix (e.g. "video/"), or -1.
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
