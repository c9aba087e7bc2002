/*
 * Mutable bundle of filter options: a direction, a date selection, and flags for restricting to
 * favourites and for including private videos. Its defaults are FORWARD, a THIS_MONTH selection
 * and both flags off. MashingState owns one instance and reads every field of it when it builds
 * its compilation event map.
 */
package co.torrolia.android.entities.mashing;

import java.io.Serializable;

public class FilterParams implements Serializable {
    private MashingDirection mMashingDirection = MashingDirection.FORWARD;
    /**
     * Each instance gets its own FilterSelection object, so changing one instance's selection
     * never alters another instance's default.
     */
    private FilterSelection mFilterSelection = new FilterSelection(FilterMode.THIS_MONTH);
    private boolean mIsFavoriteVideosOnly = false;
    private boolean mIsIncludePrivateVideos = false;

    public FilterSelection getFilterSelection() {
        return mFilterSelection;
    }

    public MashingDirection getMashingDirection() {
        return mMashingDirection;
    }

    public boolean isFavoriteVideosOnly() {
        return mIsFavoriteVideosOnly;
    }

    public boolean isIncludePrivateVideos() {
        return mIsIncludePrivateVideos;
    }

    public void setFavoriteVideosOnly(boolean favoriteVideosOnly) {
        mIsFavoriteVideosOnly = favoriteVideosOnly;
    }

    public void setFilterSelection(FilterSelection filterSelection) {
        this.mFilterSelection = filterSelection;
    }

    public void setIncludePrivateVideos(boolean includePrivateVideos) {
        mIsIncludePrivateVideos = includePrivateVideos;
    }

    public void setMashingDirection(MashingDirection mashingDirection) {
        this.mMashingDirection = mashingDirection;
    }
}
