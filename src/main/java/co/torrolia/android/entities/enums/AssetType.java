/*
 * Maps asset kinds between the JSON names Gson reads through SerializedName, lenient parsing in
 * fromString, and capitalised labels from string(). The labels differ from the parsed names:
 * fromString("Photo") falls to the default branch and returns null, so string() output cannot be
 * fed back into fromString.
 */
package co.torrolia.android.entities.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum AssetType implements Serializable {

    @SerializedName("camera")
    camera,
    @SerializedName("photo")
    photo,
    @SerializedName("live-photo")
    livePhoto,
    @SerializedName("video")
    video;

    private static final String TAG = AssetType.class.getName();

    /**
     * Matching is case-sensitive: null, "unknown" and unmatched text return null. Both
     * "live_photo" and "live-photo" give livePhoto.
     */
    public static AssetType fromString(String string) {
        if (string == null) { return null; }
        switch (string) {
            case "unknown":
                return null;
            case "camera":
                return camera;
            case "photo":
                return photo;
            case "live_photo":
                return livePhoto;
            case "live-photo":
                return livePhoto;
            case "video":
                return video;
            default:
                String message = "Unknown AssetType string " + string;
                return null;
        }
    }

    /**
     * Each constant has its own case, so the final null is reached only because Java requires a
     * return after a switch with no default.
     */
    public String string() {
        switch (this) {
            case camera:
                return "Camera";
            case photo:
                return "Photo";
            case livePhoto:
                return "Live Photo";
            case video:
                return "Video";
        }
        return null;
    }

}
