/*
 * Maps video asset subtypes between the hyphenated JSON names Gson uses through SerializedName,
 * the strings fromString parses and the strings string() returns. Parsing accepts both underscore
 * and hyphen spellings, and string() always gives the hyphenated form.
 */
package co.torrolia.android.entities.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum AssetSubtype implements Serializable {

    @SerializedName("video-high-frame-rate")
    videoHighFrameRate,
    @SerializedName("video-timelapse")
    videoTimelapse;

    private static final String TAG = AssetType.class.getName();

    /**
     * Matching is case-sensitive: null, "none" and any unmatched text all return null, so callers
     * must treat null as no subtype. For example, "video_timelapse" and "video-timelapse" both
     * give videoTimelapse.
     */
    public AssetSubtype fromString(String string) {
        if (string == null) { return null; }
        switch (string) {
            case "none":
                return null;
            case "video_high_frame_rate":
                return videoHighFrameRate;
            case "video-high-frame-rate":
                return videoHighFrameRate;
            case "video_timelapse":
                return videoTimelapse;
            case "video-timelapse":
                return videoTimelapse;
            default:
                String message = "Unknown AssetSubtype string " + string;
                return null;
        }
    }

    public String string() {

        switch (this) {
            case videoHighFrameRate:
                return "video-high-frame-rate";
            case videoTimelapse:
                return "video-timelapse";
        }

        return null;
    }
}
