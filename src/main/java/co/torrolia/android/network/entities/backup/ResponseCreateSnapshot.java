/*
 * Reduces a CreateSnapshotResponse to the two values the backup flow needs next: the
 * finalize_snapshot link and the snippets still requiring backup. from() checks that both are
 * present and throws a RuntimeException otherwise.
 */
package co.torrolia.android.network.entities.backup;

import java.util.List;
import java.util.Map;

public class ResponseCreateSnapshot {

    private static final String FINALIZE_SNAPSHOT = "finalize_snapshot";

    private String mFinalizeURL;
    private List<BackupPendingSnippet> mPendingSnippets;

    public ResponseCreateSnapshot(String finalizeURL, List<BackupPendingSnippet> pendingSnippets) {
        mFinalizeURL = finalizeURL;
        mPendingSnippets = pendingSnippets;
    }

    /**
     * Checks the link first, so a response missing both the link and the meta reports the missing
     * link. An empty pending list is accepted, and a null argument fails with a
     * NullPointerException at getLinks.
     */
    public static ResponseCreateSnapshot from(CreateSnapshotResponse createSnapshotResponse) {
        Map<String, String> link = createSnapshotResponse.getLinks();
        if (link == null || link.get(FINALIZE_SNAPSHOT) == null) {
            throw new RuntimeException("Missing Finalize Snapshot Link");
        }
        String finalizeURL = link.get(FINALIZE_SNAPSHOT);
        CreateSnapshotMeta createSnapshotMeta = createSnapshotResponse.getCreateSnapshotMeta();
        if (createSnapshotMeta == null || createSnapshotMeta.getBackupPendingSnippets() == null) {
            throw new RuntimeException("Missing Pending Snippets");
        }
        List<BackupPendingSnippet> pendingSnippets = createSnapshotMeta.getBackupPendingSnippets();
        return new ResponseCreateSnapshot(finalizeURL, pendingSnippets);
    }

    public String getFinalizeURL() {
        return mFinalizeURL;
    }

    public List<BackupPendingSnippet> getPendingSnippets() {
        return mPendingSnippets;
    }
}
