/*
 * Mutable holder for four profile statistics: current and longest streak in days, the life-movie
 * duration, and a snippet total. The constructor sets all four at once and each setter replaces
 * one value; nothing here checks ranges or keeps the current streak at or below the longest.
 */
package co.torrolia.android.entities;

public class ProfileStats {

    private int mCurrentStreakDays;
    private int mLongestStreakDays;
    private double mMyLifeMovieDuration;
    private int mTotalSnippets;

    public ProfileStats(int currentStreakDays, int longestStreakDays, double myLifeMovieDuration, int totalSnippets) {
        mCurrentStreakDays = currentStreakDays;
        mLongestStreakDays = longestStreakDays;
        mMyLifeMovieDuration = myLifeMovieDuration;
        mTotalSnippets = totalSnippets;
    }

    public int getCurrentStreakDays() {
        return mCurrentStreakDays;
    }

    public int getLongestStreakDays() {
        return mLongestStreakDays;
    }

    public double getMyLifeMovieDuration() {
        return mMyLifeMovieDuration;
    }

    public int getTotalSnippets() {
        return mTotalSnippets;
    }

    /**
     * The parameter reuses the field's name, so "this." is needed to write the field and not the
     * parameter.
     */
    public void setCurrentStreakDays(int mCurrentStreakDays) {
        this.mCurrentStreakDays = mCurrentStreakDays;
    }

    public void setLongestStreakDays(int mLongestStreakDays) {
        this.mLongestStreakDays = mLongestStreakDays;
    }

    public void setMyLifeMovieDuration(double mMyLifeMovieDuration) {
        this.mMyLifeMovieDuration = mMyLifeMovieDuration;
    }

    public void setTotalSnippets(int mTotalSnippets) {
        this.mTotalSnippets = mTotalSnippets;
    }
}
