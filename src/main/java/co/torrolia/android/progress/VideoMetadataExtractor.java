package co.torrolia.android.progress;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.ffmpeg.FfmpegException;
import co.torrolia.android.mediacodec.core.decoder.TrackFinder;

import java.io.File;

/**
 * Reads width, height, duration, rotation and audio presence from a media file with
 * MediaExtractor. The Maybe succeeds with SnippetVideoMetadata, completes empty when the video
 * format lacks width, height or duration, and errors when there is no video track. extractMetadata
 * blocks on it and returns null for the empty case.
 */
public class VideoMetadataExtractor {

    public SnippetVideoMetadata extractMetadata(String path) {
        // blockingGet rethrows an error, such as a missing video track.
        return extractMetadataAsync(path).blockingGet();
    }

    public io.reactivex.Maybe<SnippetVideoMetadata> extractMetadataAsync(String path) {
        return io.reactivex.Maybe.create(emitter -> {
            MediaExtractor extractor = new MediaExtractor();
            try {
                // An unreadable path throws here, and Maybe.create turns that into an error
                // signal.
                extractor.setDataSource(path);

                int videoIndex = TrackFinder.findTrackIndex(extractor, "video/");
                int audioIndex = TrackFinder.findTrackIndex(extractor, "audio/");

                // TrackFinder reports a missing track as -1; only video is required.
                if (videoIndex == -1) {
                    emitter.onError(new FfmpegException("Video Metadata Extraction Failed: No video track found"));
                    return;
                }

                extractor.selectTrack(videoIndex);
                MediaFormat format = extractor.getTrackFormat(videoIndex);

                if (!format.containsKey(MediaFormat.KEY_WIDTH) ||
                        !format.containsKey(MediaFormat.KEY_HEIGHT) ||
                        !format.containsKey(MediaFormat.KEY_DURATION)) {

                    emitter.onComplete();
                    return;
                }

                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                int rotationDegrees = 0;

                if (format.containsKey("rotation-degrees")) {
                    rotationDegrees = format.getInteger("rotation-degrees");
                }

                // Duration goes from microseconds to milliseconds, e.g. 2500000 becomes 2500;
                // audio is only reported as present or absent.
                SnippetVideoMetadata metadata = new SnippetVideoMetadata(
                        width,
                        height,
                        durationUs / 1000,
                        audioIndex != -1,
                        rotationDegrees,
                        new File(path)
                );

                emitter.onSuccess(metadata);
            } finally {
                // Runs on every path, including the early returns.
                extractor.release();
            }
        });
    }

}
