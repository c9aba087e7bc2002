/*
 * Carries the links section of a snapshot response, holding only the get_manifest link as a
 * string, null when the JSON omits it.
 */
package co.torrolia.android.network.entities.snapshots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SnapshotLinks {
    @Expose
    @SerializedName("get_manifest") private String mGetManifestLink;

    public String getGetManifestLink() {
        return mGetManifestLink;
    }

    public void setGetManifestLink(String getManifestLink) {
        mGetManifestLink = getManifestLink;
    }
}
