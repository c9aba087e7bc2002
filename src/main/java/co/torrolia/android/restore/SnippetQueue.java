/*
 * Tracks every manifest snippet as it moves from pending to downloading to completed, and derives
 * the restore progress from that. The pending list is built from the manifest's project-keyed
 * snippet lists, and totalCount fixes the denominator. Entries leave pending either through
 * markCompleted, when no download is needed, or through markDownloading and then
 * onDownloadComplete. Only onDownloadComplete feeds durations to the estimator, and startTimer
 * must run before it for a duration to be recorded.
 */
package co.torrolia.android.restore;

import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.manifest.SnippetDescriptor;

import com.annimon.stream.Collectors;
import com.annimon.stream.IntStream;
import com.annimon.stream.OptionalInt;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnippetQueue {

    private List<PendingSnippet> pending;
    private List<PendingSnippet> downloading = new ArrayList<>();
    /**
     * Fixed when the queue is built; completedCount grows toward it as entries finish.
     */
    private int totalCount;
    private int completedCount = 0;
    private DurationEstimator estimator = new DurationEstimator();

    public SnippetQueue(BackupManifest manifest) {
        // Sums the list sizes, for example {"1": three entries, "2": two entries} gives 5.
        this.totalCount = Stream.of(manifest.getSnippets().values())
                .mapToInt(List::size)
                .sum();

        this.pending = this.buildPending(manifest);
    }

    private List<PendingSnippet> buildPending(BackupManifest manifest) {

        List<PendingSnippet> pending = new ArrayList<>();

        for (Map.Entry<String, List<SnippetDescriptor>> entry : manifest.getSnippets().entrySet()) {

            String projectIdKey = entry.getKey();
            List<SnippetDescriptor> descriptors = entry.getValue();

            // The key is parsed as an integer and throws on non-numeric text.
            int projectId = projectIdKey != null ?
                    Integer.valueOf(projectIdKey) :

                    // Without a key, the current time in seconds is used as project ID.
                    (int) TimeFormats.nowSeconds();

            for (SnippetDescriptor descriptor : descriptors) {
                pending.add(new PendingSnippet(projectId,
                        descriptor.getDateKey(),
                        descriptor.getKey(),
                        descriptor.getContentHash(),
                        descriptor.isPrivate()));
            }
        }

        return pending;
    }

    public void onDownloadComplete(String contentHash) {

        // Remaining is counted before this entry leaves downloading, so it includes the finishing
        // snippet.
        this.estimator.recordFinish(contentHash, this.pending.size() + this.downloading.size());

        OptionalInt indexOptional = IntStream.range(0, this.downloading.size())
                .filter(i -> this.downloading.get(i).getContentHash().equals(contentHash))
                .findFirst();

        // An unknown hash still leaves its duration with the estimator, but completedCount does
        // not change.
        if (!indexOptional.isPresent()) {
            String.format("Cannot find downloading snippet with content hash %s", contentHash);
            return;
        }

        int index = indexOptional.getAsInt();

        this.downloading.remove(index);
        this.completedCount += 1;
    }

    public Long getEstimatedRemaining() {
        return this.estimator.getEstimate();
    }

    public List<PendingSnippet> getPendingSnippets(int max) {
        // Returns a new list of up to max entries from the front, so callers can loop over it
        // while markCompleted and markDownloading remove entries from pending.
        return Stream.of(this.pending).limit(max).collect(Collectors.toList());
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isDone() {
        return this.pending.isEmpty() && this.downloading.isEmpty();
    }

    public void markDownloading(List<String> contentHashes) {

        for (String contentHash : contentHashes) {

            OptionalInt indexOptional = IntStream.range(0, this.pending.size())
                    .filter(i -> pending.get(i).getContentHash().equals(contentHash))
                    .findFirst();

            if (!indexOptional.isPresent()) {
                String.format("No pending snippet with content hash %s", contentHash);
                continue;
            }

            int index = indexOptional.getAsInt();

            PendingSnippet snippet = this.pending.remove(index);
            this.downloading.add(snippet);
        }
    }

    public double getProgressFraction() {
        // A done queue reports 1 regardless of completedCount. Otherwise the fraction is completed
        // over total, for example 3 of 12 gives 0.25.
        if (this.isDone()) {
            return 1;
        }
        return (double) this.completedCount / (double) this.totalCount;
    }

    /**
     * Moves an entry straight from pending to completed without timing it, so skipped entries do
     * not affect the estimate.
     */
    public void markCompleted(String contentHash) {

        OptionalInt indexOptional = IntStream.range(0, this.pending.size())
                .filter(i -> this.pending.get(i).getContentHash().equals(contentHash))
                .findFirst();

        if (!indexOptional.isPresent()) {
            String.format("Cannot find pending snippet with content hash %s", contentHash);
            return;
        }

        int index = indexOptional.getAsInt();

        this.pending.remove(index);
        this.completedCount += 1;
    }

    public void startTimer(String contentHash) {
        this.estimator.recordStart(contentHash);
    }
}
