package co.torrolia.android.progress;

import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fills the metadata store for a list of snippets in parallel and reports progress, wrapped in a
 * Completable. Each snippet is looked up in the store first, and only missing entries are
 * extracted from the snippet file and saved. Work runs on a fixed pool sized to the CPU count;
 * cancel shuts it down along with the VideoConverter, and reset must run before new work can be
 * accepted.
 */
public class SnippetVideoProcessor {

    private VideoMetadataExtractor metadataExtractor = new VideoMetadataExtractor();

    private ExecutorService executor;
    private AppFileStore fileProvider;
    private VideoConverter converter;
    private SnippetVideoMetadataStore cache;

    private ProgressTracker progress;
    /**
     * Size of the last list given to processSnippets, handed to updateBrandingMetadata by
     * notifyOrientation.
     */
    private int snippetCount;

    public SnippetVideoProcessor(AppFileStore fileProvider, VideoConverter converter, SnippetVideoMetadataStore cache) {
        this.fileProvider = fileProvider;
        this.converter = converter;
        this.cache = cache;

        reset();
    }

    public void notifyOrientation(Orientation orientation) {
        cache.updateBrandingMetadata(snippetCount, orientation);
    }

    public void cancel() {
        if (executor != null) {
            executor.shutdownNow();
        }
        converter.cancel();
    }

    public Completable processSnippets(List<Snippet> snippets, Orientation orientation) {
        // Set at call time rather than on subscription, so notifyOrientation already sees it.
        this.snippetCount = snippets.size();

        notifyOrientation(orientation);

        return Completable.create(subscriber -> {
            progress = new ProgressTracker(snippets.size());

            List<Future> futures = new ArrayList<>();
            for (int i = 0; i < snippets.size(); i++) {
                // Stops submitting once cancelled; onComplete is then never called.
                if (executor.isShutdown()) return;

                int index = i;
                futures.add(executor.submit(() -> {
                    processSnippet(snippets.get(index));
                    // Counts every snippet, including ones already cached.
                    progress.increment();
                }));
            }

            try {
                for (Future future : futures) {
                    // Blocks the subscribing thread until every task has finished, waiting in
                    // submission order.
                    future.get();
                }
            } catch (InterruptedException ignored) { }
            subscriber.onComplete();
        });
    }

    public void processSnippet(Snippet snippet) {
        SnippetVideoMetadata metadata = cache.getMetadataById(snippet.getKey());

        if (metadata != null) return; // Already cached

        File file = fileProvider.getSnippetFile(snippet);
        metadata = metadataExtractor.extractMetadata(file.getAbsolutePath());

        if (metadata != null) {
            cache.putMetadata(snippet.getKey(), metadata);
        }
    }

    public void reset() {
        cancel();
        converter.reset();
        // For example, 8 reported cores lets 8 snippets be extracted at once.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }
}
