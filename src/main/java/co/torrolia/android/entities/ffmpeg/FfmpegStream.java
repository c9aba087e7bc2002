/*
 * Gson model of one entry in a "streams" array, holding its duration, width, height and rotation
 * tags. The boxed Integer fields stay null when a key is absent, so callers must not assume a
 * default of 0.
 */
package co.torrolia.android.entities.ffmpeg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FfmpegStream {

    /**
     * Kept as the raw text from the JSON, so callers must parse it before doing any arithmetic
     * with it.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("height")
    @Expose
    private Integer height;
    @SerializedName("tags")
    @Expose
    private FfmpegTags tags;
    @SerializedName("width")
    @Expose
    private Integer width;

    public String getDuration() {
        return duration;
    }

    public Integer getHeight() {
        return height;
    }

    public FfmpegTags getTags() {
        return tags;
    }

    public Integer getWidth() {
        return width;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setTags(FfmpegTags tags) {
        this.tags = tags;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

}
