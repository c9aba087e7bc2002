/*
 * Parsed response to snapshot creation, holding the snapshot entities, a map of named links and
 * the CreateSnapshotMeta. ResponseCreateSnapshot.from reads the finalize_snapshot entry of the
 * links map and the meta's pending snippets, and throws if either is missing.
 */
package co.torrolia.android.network.entities.backup;

import co.torrolia.android.network.entities.snapshots.SnapshotEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

//Data Structure for Create Snapshot Response
public class CreateSnapshotResponse {

    @SerializedName("entities")
    @Expose
    private SnapshotEntities mSnapshotEntities;

    /**
     * Maps link names to link strings taken from the JSON object; a response without the links key
     * leaves this null.
     */
    @SerializedName("links")
    @Expose
    private Map<String, String> mLinks;

    @SerializedName("meta")
    @Expose
    private CreateSnapshotMeta mCreateSnapshotMeta;

    public CreateSnapshotMeta getCreateSnapshotMeta() {
        return mCreateSnapshotMeta;
    }

    public Map<String, String> getLinks() {
        return mLinks;
    }

    public SnapshotEntities getSnapshotEntities() {
        return mSnapshotEntities;
    }

    public void setCreateSnapshotMeta(CreateSnapshotMeta mCreateSnapshotMeta) {
        this.mCreateSnapshotMeta = mCreateSnapshotMeta;
    }

    public void setLinks(Map<String, String> mLinks) {
        this.mLinks = mLinks;
    }

    public void setSnapshotEntities(SnapshotEntities mSnapshotEntities) {
        this.mSnapshotEntities = mSnapshotEntities;
    }
}
