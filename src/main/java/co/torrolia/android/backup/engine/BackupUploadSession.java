/*
 * Tracks the upload of one backup by moving each snippet from the pending list to the uploading
 * list (startUploads) and then out of it (completeUpload or completeUploads), counting each
 * completion in uploadedCount. Snippets must be started before they are completed, because
 * completion only searches the uploading list. A hash-to-descriptor map is built once from the
 * manifest, so an upload identified by content hash can be resolved back to its descriptor and
 * APISnippet. The duration estimator receives finish and start events to produce the
 * remaining-time estimate.
 */
package co.torrolia.android.backup.engine;

import co.torrolia.android.network.entities.backup.BackupPendingSnippet;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.manifest.SnippetDescriptor;
import co.torrolia.android.network.entities.snippets.APISnippet;
import co.torrolia.android.restore.DurationEstimator;

import com.annimon.stream.Collectors;
import com.annimon.stream.IntStream;
import com.annimon.stream.OptionalInt;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An upload session tracks the pending, uploading and uploaded snippets of one backup, and maps
 * content hashes to the snippet descriptors of the backup manifest.
 */
public class BackupUploadSession {

    private String backupId;
    private long totalSize;
    private int totalSnippets;
    private List<BackupPendingSnippet> pendingSnippets;
    private Map<String, SnippetDescriptor> descriptorsByHash;
    private boolean paused = false;
    private List<BackupPendingSnippet> uploadingSnippets = new ArrayList<>();
    private int uploadedCount = 0;
    private DurationEstimator progressTracker = new DurationEstimator();

    /**
     * The given pending list is stored as is, and startUploads later removes entries from that
     * same list.
     */
    public BackupUploadSession(BackupManifest manifest, List<BackupPendingSnippet> pendingSnippets, String backupId) {
        this.backupId = backupId;
        this.totalSize = manifest.totalSize();
        this.totalSnippets = manifest.totalSnippets();
        this.pendingSnippets = pendingSnippets;
        this.descriptorsByHash = buildDescriptorMap(manifest);
        // Snippets counted by the manifest but not pending are treated as already uploaded:
        // totalSnippets 10 with 3 pending gives uploadedCount 7.
        this.uploadedCount = totalSnippets - pendingSnippets.size();
    }

    private static Map<String, SnippetDescriptor> buildDescriptorMap(BackupManifest manifest) {
        Map<String, SnippetDescriptor> descriptorsByHash = new HashMap<>();
        for (List<SnippetDescriptor> snippetDescriptors : manifest.getSnippets().values()) {
            for (SnippetDescriptor snippetDescriptor : snippetDescriptors) {
                // Content hashes are keys across all projects, so a later descriptor with the same
                // hash replaces an earlier one.
                descriptorsByHash.put(snippetDescriptor.getContentHash(), snippetDescriptor);
            }
        }

        return descriptorsByHash;
    }


    /**
     * A snippet that has been started but not completed keeps the session incomplete.
     */
    public boolean isComplete() {
        return this.pendingSnippets.isEmpty() && this.uploadingSnippets.isEmpty();
    }

    public void completeUpload(String contentHash) {
        // The remaining count (pending plus uploading) is taken before removal, and the finish is
        // recorded even when the hash is not found below.
        progressTracker.recordFinish(contentHash, pendingSnippets.size() + uploadingSnippets.size());

        // Only the first matching entry is removed, so a duplicate hash in the uploading list
        // needs one call per copy.
        OptionalInt uploadingSnippetIndex = IntStream.range(0, uploadingSnippets.size())
                .filter(index -> uploadingSnippets.get(index).getContentHash().equals(contentHash))
                .findFirst();
        if (!uploadingSnippetIndex.isPresent()) {
            String message = "Cannot find uploading snippet with content hash " + contentHash;
            return;
        }
        int removeIndex = uploadingSnippetIndex.getAsInt();
        uploadingSnippets.remove(removeIndex);
        uploadedCount += 1;
    }


    /**
     * Same removal as completeUpload for each hash, but without notifying the duration estimator;
     * unknown hashes are skipped.
     */
    public void completeUploads(List<String> contentHashes) {
        for (String contentHash : contentHashes) {
            OptionalInt uploadingSnippetIndex = IntStream.range(0, uploadingSnippets.size())
                    .filter(index -> uploadingSnippets.get(index).getContentHash().equals(contentHash))
                    .findFirst();
            if (!uploadingSnippetIndex.isPresent()) {
                String message = "No uploading snippet with content hash " + contentHash;
                continue;
            }
            int removeIndex = uploadingSnippetIndex.getAsInt();
            uploadingSnippets.remove(removeIndex);
            uploadedCount += 1;
        }
    }

    public Long getRemainingTime() {
        return progressTracker.getEstimate();
    }

    /**
     * Returns a new list of at most maxCount leading pending snippets without removing them; they
     * stay pending until startUploads moves them.
     */
    List<BackupPendingSnippet> takePendingSnippets(int maxCount) {
        return Stream.of(this.pendingSnippets).limit(maxCount).collect(Collectors.toList());
    }

    public int getUploadedCount() {
        return uploadedCount;
    }

    public String getBackupId() {
        return backupId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getTotalSnippets() {
        return totalSnippets;
    }

    public boolean isPaused() {
        return paused;
    }

    public void startUploads(List<String> contentHashes) {
        for (String contentHash : contentHashes) {
            OptionalInt pendingSnippet = IntStream.range(0, pendingSnippets.size())
                    .filter(index -> pendingSnippets.get(index).getContentHash().equals(contentHash))
                    .findFirst();
            if (!pendingSnippet.isPresent()) {
                String message = "No pending snippet with content hash " + contentHash;
                continue;
            }
            int index = pendingSnippet.getAsInt();
            // remove(int) takes out the entry at that index and returns it, moving the snippet
            // into the uploading list.
            BackupPendingSnippet snippet = pendingSnippets.remove(index);
            uploadingSnippets.add(snippet);
        }
    }

    public double getProgress() {
        if (isComplete()) {
            return 1.0;
        }
        // 7 of 10 uploaded gives 0.7; a complete session reports 1.0 whatever uploadedCount holds.
        return uploadedCount / (double) totalSnippets;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns null for a hash that no manifest descriptor carries.
     */
    APISnippet getSnippetByHash(String hash) {
        SnippetDescriptor snippetDescriptor = descriptorsByHash.get(hash);
        if (snippetDescriptor != null) {
            return snippetDescriptor.getContent();
        }
        return null;
    }

    SnippetDescriptor getDescriptorByHash(String contentHash) {
        return descriptorsByHash.get(contentHash);
    }

    /**
     * Only records a fresh start for the hash with the estimator; the snippet stays in the
     * uploading list.
     */
    void cancelUpload(String contentHash) {
        progressTracker.recordStart(contentHash);
    }
}
