package co.torrolia.android.helpers.operation;

/**
 * What DelayedOperation.trigger() does when a run is already pending.
 */
public enum DelayedOperationMultipleTriggerMode {
    /** The pending run is pushed back to a full delay from the latest trigger. */
    extendDelay,
    /** The pending run keeps its time; the latest trigger rides along with it. */
    keepDelay
}
