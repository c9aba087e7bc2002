/*
 * Holds the meta section's snapshots array as a list of strings; the explicit null initializer
 * matches the default, so an absent key yields null.
 */
package co.torrolia.android.network.entities.snapshots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SnapshotMeta {
    @Expose
    @SerializedName("snapshots") private List<String> mSnapshots = null;

    public List<String> getSnapshots() {
        return mSnapshots;
    }

    public void setSnapshots(List<String> snapshots) {
        mSnapshots = snapshots;
    }
}
