package co.torrolia.android.helpers.operation;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an operation on the main thread after a delay: once (a debounced save), or again and again
 * at a fixed interval while scheduled (a timer).
 */
public class DelayedOperation {

    private static final int DEFAULT_DELAY_SECONDS = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable operation;
    private final boolean repeating;
    private final DelayedOperationMultipleTriggerMode mode;
    private long delayMillis;
    private boolean scheduled;
    private boolean running;
    private int generation;

    /**
     * A one-time run still counts as scheduled while it runs, so the operation itself can ask
     * isScheduled(); a trigger or schedule made meanwhile posts a new run.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int runGeneration;
            synchronized (DelayedOperation.this) {
                if (!scheduled) {
                    return;
                }
                if (repeating) {
                    handler.postDelayed(this, delayMillis);
                }
                running = true;
                runGeneration = generation;
            }
            try {
                operation.run();
            } finally {
                synchronized (DelayedOperation.this) {
                    running = false;
                    if (!repeating && generation == runGeneration) {
                        scheduled = false;
                    }
                }
            }
        }
    };

    /**
     * Runs once, DEFAULT_DELAY_SECONDS after the first trigger; later triggers before the run ride
     * along with it.
     */
    public DelayedOperation(Runnable operation) {
        this(DEFAULT_DELAY_SECONDS, DelayedOperationMultipleTriggerMode.keepDelay, operation);
    }

    /**
     * Runs once, delaySeconds after a trigger; mode says what a trigger does to a pending run.
     */
    public DelayedOperation(int delaySeconds, DelayedOperationMultipleTriggerMode mode, Runnable operation) {
        this.operation = operation;
        this.repeating = false;
        this.mode = mode;
        this.delayMillis = delaySeconds * 1000L;
    }

    /**
     * The delay is given to schedule(long). A repeating operation runs every delay until cancelled;
     * otherwise it runs once.
     */
    public DelayedOperation(boolean repeating, Runnable operation) {
        this.operation = operation;
        this.repeating = repeating;
        this.mode = DelayedOperationMultipleTriggerMode.extendDelay;
        this.delayMillis = 0;
    }

    /**
     * Schedules a run after the delay. When one is pending, extendDelay pushes it back to a full
     * delay from now and keepDelay leaves it as it is.
     */
    public synchronized void trigger() {
        if (scheduled && !running && mode == DelayedOperationMultipleTriggerMode.keepDelay) {
            return;
        }
        post(delayMillis);
    }

    /**
     * Schedules a run after the delay unless one is already pending, which keeps its time.
     */
    public synchronized void schedule() {
        if (scheduled && !running) {
            return;
        }
        post(delayMillis);
    }

    /**
     * Schedules a run after delayMillis (and every delayMillis after that when repeating),
     * replacing any pending run.
     */
    public synchronized void schedule(long delayMillis) {
        this.delayMillis = delayMillis;
        post(delayMillis);
    }

    /**
     * Drops any pending run and runs the operation now, on the calling thread.
     */
    public void executeNow() {
        cancel();
        operation.run();
    }

    public synchronized void cancel() {
        scheduled = false;
        generation++;
        handler.removeCallbacks(tick);
    }

    public synchronized boolean isScheduled() {
        return scheduled;
    }

    private void post(long delay) {
        handler.removeCallbacks(tick);
        generation++;
        scheduled = true;
        handler.postDelayed(tick, delay);
    }
}
