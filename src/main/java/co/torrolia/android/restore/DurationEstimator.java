/*
 * Estimates the time left in a restore from how long recent snippet downloads took. recordStart
 * stamps a start time per content hash, and recordFinish turns that stamp into a duration and
 * recomputes the estimate. The estimate is the mean of up to the 30 newest durations, in
 * milliseconds, multiplied by the number of snippets still remaining. It stays null until the
 * first finish.
 */
package co.torrolia.android.restore;

import com.annimon.stream.Stream;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DurationEstimator {

    /**
     * Null until a duration exists; getEstimate hands the null straight to callers.
     */
    private Long estimate = null;
    private Map<String, Long> startTimes = new HashMap<>();
    private List<Long> durations = new LinkedList<>();

    private void updateEstimate(int remaining) {

        if (this.durations.isEmpty()) {
            this.estimate = null;
            return;
        }

        // Integer mean times remaining, for example durations 1000, 2000 and 4000 ms with 5
        // remaining give 7000 / 3 = 2333, then 2333 * 5 = 11665.
        this.estimate = (Stream.of(this.durations)
                    .mapToLong(Long::longValue)
                    .sum() / this.durations.size()) * remaining;
    }

    public void recordFinish(String contentHash, int remaining) {

        Long startTime = this.startTimes.get(contentHash);
        // A hash with no recorded start is ignored, so a finish without a start adds no duration.
        if (startTime == null) {
            return;
        }

        this.startTimes.remove(contentHash);

        long duration = System.currentTimeMillis() - startTime;

        this.durations.add(duration);

        // Drops the oldest entries so only the 30 newest durations shape the mean.
        while (this.durations.size() > 30) {
            this.durations.remove(0);
        }

        this.updateEstimate(remaining);
    }

    public Long getEstimate() {
        return this.estimate;
    }

    public void recordStart(String contentHash) {
        // A second start for the same hash keeps the first stamp, so a retried download is timed
        // from its first attempt.
        if (this.startTimes.containsKey(contentHash)) {
            return;
        }

        this.startTimes.put(contentHash, System.currentTimeMillis());
    }
}
