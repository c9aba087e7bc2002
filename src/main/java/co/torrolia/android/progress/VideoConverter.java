package co.torrolia.android.progress;

import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Rewrites an unsupported snippet video into the converted-snippets directory with SnippetCutter,
 * reads metadata from the result, caches it under the snippet key and posts SnippetVideoUpdated on
 * the default EventBus. convertAndPost queues this on a single-thread executor, so conversions run
 * one at a time in request order, while convert and extractMetadata block their caller. A failure
 * is logged and becomes a null result, which ends the chain without caching or posting.
 */
public class VideoConverter {

    private VideoMetadataExtractor metadataExtractor = new VideoMetadataExtractor();

    private ExecutorService executor;
    private AppFileStore fileProvider;
    private SnippetVideoMetadataStore cache;
    private SnippetCutter converter;

    public VideoConverter(AppFileStore fileProvider, SnippetCutter converter, SnippetVideoMetadataStore cache) {
        this.fileProvider = fileProvider;
        this.converter = converter;
        this.cache = cache;
        reset();
    }

    private File outputFileFor(File inputFile) {
        File outputDir = fileProvider.getConvertedSnippetsDir();
        String name = inputFile.getName();
        name = name.substring(0, name.lastIndexOf("")) + ".mp4";
        return new File(outputDir, name);
    }

    public void cancel() {
        // shutdownNow interrupts the running task and drops queued ones.
        if (executor != null) executor.shutdownNow();
    }

    public File convert(File inputFile) {
        File outputFile = outputFileFor(inputFile);

        // Waits for the copy to finish; a null Throwable means success.
        Throwable error =
            converter.buildCopyCommand(inputFile.getAbsolutePath(), outputFile.getAbsolutePath())
                .blockingGet();

        if (error != null) {
            Logger.logExceptionWithParams("Unable to convert unsupported video",
                                          error,
                                          ImmutableMap.of("videoFile:", inputFile.getAbsolutePath()));
            return null;
        }

        return outputFile;
    }

    public SnippetVideoMetadata extractMetadata(File file) {
        // Metadata is read from the converted output, not the original file.
        file = convert(file);
        if (file == null) return null;
        return metadataExtractor.extractMetadata(file.getAbsolutePath());
    }

    public void convertAndPost(Snippet snippet, int index) {
        executor.submit(() -> {

            File file = fileProvider.getSnippetFile(snippet);
            SnippetVideoMetadata metadata = extractMetadata(file);
            if (metadata == null) return;
            cache.putMetadata(snippet.getKey(), metadata);

            // Thread.interrupted also clears the flag; if cancel interrupted the task, metadata is
            // still cached but no event is posted.
            if (!Thread.interrupted()) {
                EventBus.getDefault().post(new SnippetVideoUpdated(metadata, index));
            }
        });
    }

    public void reset() {
        cancel();
        executor = Executors.newSingleThreadExecutor();
    }
}
