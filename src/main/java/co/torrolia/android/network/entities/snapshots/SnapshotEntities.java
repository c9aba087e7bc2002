/*
 * Wraps the "snapshots" object of a response, Gson turning each string key's value into a
 * BackupSnapshot; the map stays null when the key is absent.
 */
package co.torrolia.android.network.entities.snapshots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SnapshotEntities {
    @SerializedName("snapshots")
    @Expose
    private Map<String, BackupSnapshot> mSnapshotsMap;

    public Map<String, BackupSnapshot> getSnapshotsMap() {
        return mSnapshotsMap;
    }

    public void setSnapshotsMap(Map<String, BackupSnapshot> snapshotsMap) {
        mSnapshotsMap = snapshotsMap;
    }
}
