/*
 * Top-level shape of the check-in reply: "entities" maps to CheckinEntities and "meta" maps to
 * CheckinMeta. ResponseCheckIn.from dereferences both, so either key missing from the JSON leaves
 * a null that fails there.
 */
package co.torrolia.android.network.entities.checkin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckInResponse {

    @SerializedName("entities")
    @Expose
    private CheckinEntities mCheckinEntities;

    @SerializedName("meta")
    @Expose
    private CheckinMeta mCheckinMeta;

    public CheckinEntities getCheckinEntities() {
        return mCheckinEntities;
    }

    public CheckinMeta getCheckinMeta() {
        return mCheckinMeta;
    }

    public void setCheckinEntities(CheckinEntities checkinEntities) {
        mCheckinEntities = checkinEntities;
    }

    public void setCheckinMeta(CheckinMeta checkinMeta) {
        mCheckinMeta = checkinMeta;
    }
}
