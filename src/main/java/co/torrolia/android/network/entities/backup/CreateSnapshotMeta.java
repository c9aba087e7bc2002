/*
 * Meta block of the create-snapshot response, holding the snippets still needing backup under the
 * JSON key requires_backup and a list of snapshot strings.
 */
package co.torrolia.android.network.entities.backup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateSnapshotMeta {

    /**
     * Stays null when the key is missing; ResponseCreateSnapshot.from treats that as an error,
     * while an empty list passes through.
     */
    @SerializedName("requires_backup")
    @Expose
    private List<BackupPendingSnippet> mBackupPendingSnippets = null;

    @SerializedName("snapshots")
    @Expose
    private List<String> mSnapshots = null;

    public List<BackupPendingSnippet> getBackupPendingSnippets() {
        return mBackupPendingSnippets;
    }

    public List<String> getSnapshots() {
        return mSnapshots;
    }

    public void setBackupPendingSnippets(List<BackupPendingSnippet> mBackupPendingSnippets) {
        this.mBackupPendingSnippets = mBackupPendingSnippets;
    }

    public void setSnapshots(List<String> mSnapshots) {
        this.mSnapshots = mSnapshots;
    }
}
