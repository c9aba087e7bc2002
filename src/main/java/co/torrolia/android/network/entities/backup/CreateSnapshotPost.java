/*
 * Request body sent to create a snapshot, carrying the device id and name, a platform string and
 * the BackupManifest that describes the backup. Gson writes each field under its @SerializedName
 * key and writes the manifest as a nested object. With Gson's default settings a field left null
 * is omitted from the JSON rather than sent as null.
 */
package co.torrolia.android.network.entities.backup;

import co.torrolia.android.network.entities.manifest.BackupManifest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//Data Structure for Create Snapshot Post Body
public class CreateSnapshotPost {

    @SerializedName("device_id")
    @Expose
    private String mDeviceId;

    @SerializedName("device_name")
    @Expose
    private String mDeviceName;

    @SerializedName("manifest")
    @Expose
    private BackupManifest mManifest;

    @SerializedName("platform")
    @Expose
    private String mPlatform;

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public BackupManifest getManifest() {
        return mManifest;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setManifest(BackupManifest mManifest) {
        this.mManifest = mManifest;
    }


    public void setPlatform(String mPlatform) {
        this.mPlatform = mPlatform;
    }
}
