/*
 * Top-level Gson model whose "streams" array becomes a list of FfmpegStream. The list stays null
 * when the JSON has no "streams" key, so callers must check it before iterating.
 */
package co.torrolia.android.entities.ffmpeg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FfmpegVideoInfo {

    @SerializedName("streams")
    @Expose
    private List<FfmpegStream> mFfmpegStreams = null;

    public List<FfmpegStream> getFfmpegStreams() {
        return mFfmpegStreams;
    }

    public void setFfmpegStreams(List<FfmpegStream> streams) {
        this.mFfmpegStreams = streams;
    }
}
