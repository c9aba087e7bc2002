/*
 * Holds the stream's "rotate" tag. Because the field is an Integer, a missing key reads as null
 * rather than as 0.
 */
package co.torrolia.android.entities.ffmpeg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FfmpegTags {

    @SerializedName("rotate")
    @Expose
    private Integer rotate;

    public Integer getRotate() {
        return rotate;
    }

    public void setRotate(Integer rotate) {
        this.rotate = rotate;
    }

}
