/*
 * Mutable holder for restore progress. It starts IDLE; update records a progress value and an
 * optional time estimate and moves the state to IN_PROGRESS. FINISHED is reached only through
 * setState.
 */
package co.torrolia.android.restore;

public class RestoreProgress {
    private int progress;
    /**
     * Null means no time estimate is available yet.
     */
    private Long remainingMillis;
    private State state;

    public RestoreProgress() {
        this.state = State.IDLE;
    }

    public int getProgress() {
        return progress;
    }

    public State getState() {
        return state;
    }

    /**
     * Minutes are rounded down: 150000 ms gives 150 s, which shows "2 minutes remaining", and
     * anything under 60000 ms gives the home-stretch text.
     */
    public String getTimeRemainingText() {
        if (remainingMillis == null) {
            return "Estimating time remaining...";
        }
        long remainingSeconds = remainingMillis / 1000;
        if (remainingSeconds < 60) {
            return "About a minute left. Home stretch!";
        } else {
            return String.format("%d minutes remaining", (int)(remainingSeconds / 60));
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    public void update(int progress, Long remainingMillis) {
        this.progress = progress;
        this.remainingMillis = remainingMillis;
        this.state = State.IN_PROGRESS;
    }

    public enum State {
        IDLE,
        IN_PROGRESS,
        FINISHED
    }
}
