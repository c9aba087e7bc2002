/*
 * Output settings: an orientation, music parameters, and flags for a date stamp and a branding
 * video. The defaults are landscape, a fresh MusicParams, and both flags on. MusicParams has a
 * getter but no setter, so callers change the music by mutating the returned object. MashingState
 * logs the branding flag inverted, under "Remove branding".
 */
package co.torrolia.android.entities.mashing;

import co.torrolia.android.entities.enums.Orientation;

import java.io.Serializable;

public class MashingPreferences implements Serializable {
    private Orientation mOrientation = Orientation.landscape;
    private MusicParams mMusicParams = new MusicParams();
    private boolean mIsIncludeDateStamp = true;
    private boolean mIsIncludeBrandingVideo = true;

    public MusicParams getMusicParams() {
        return mMusicParams;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public boolean isIncludeBrandingVideo() {
        return mIsIncludeBrandingVideo;
    }

    public boolean isIncludeDateStamp() {
        return mIsIncludeDateStamp;
    }

    public void setIncludeBrandingVideo(boolean includeBrandingVideo) {
        mIsIncludeBrandingVideo = includeBrandingVideo;
    }

    public void setIncludeDateStamp(boolean includeDateStamp) {
        mIsIncludeDateStamp = includeDateStamp;
    }

    public void setOrientation(Orientation orientation) {
        this.mOrientation = orientation;
    }
}
