/*
 * Top-level shape of a snapshot response, splitting the JSON into meta, links and entities
 * sections, each decoded by Gson into its own class. Any section missing from the payload stays
 * null, so callers should check each getter before reaching into that section.
 */
package co.torrolia.android.network.entities.snapshots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SnapshotResponse{
    @SerializedName("meta")
    @Expose
    private SnapshotMeta mSnapshotMeta;
    @SerializedName("links")
    @Expose
    private SnapshotLinks mSnapshotLinks;
    /**
     * The entities section is where the full BackupSnapshot objects arrive, keyed by string inside
     * SnapshotEntities.
     */
    @SerializedName("entities")
    @Expose
    private SnapshotEntities mSnapshotEntities;

    public SnapshotEntities getSnapshotEntities() {
        return mSnapshotEntities;
    }

    public SnapshotLinks getSnapshotLinks() {
        return mSnapshotLinks;
    }

    public SnapshotMeta getSnapshotMeta() {
        return mSnapshotMeta;
    }

    public void setSnapshotEntities(SnapshotEntities snapshotEntities) {
        mSnapshotEntities = snapshotEntities;
    }

    public void setSnapshotLinks(SnapshotLinks snapshotLinks) {
        mSnapshotLinks = snapshotLinks;
    }

    public void setSnapshotMeta(SnapshotMeta snapshotMeta) {
        mSnapshotMeta = snapshotMeta;
    }
}
