// Stand-in for the Flurry Analytics SDK (com.flurry.android:analytics `FlurryAgent` and its Builder):
// no events can be sent from here. Once the app has built the agent (which it does only when the
// user allows analytics), events, their parameters and the durations of timed events go to the
// local log (android.util.Log, tag "FlurryAgent"); before that, events are dropped as by the SDK.
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static volatile boolean initialized;
    private static volatile boolean logEnabled;
    private static final Map<String, Long> timedEventStarts = new HashMap<>();

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Returns nothing here, whereas the SDK's logEvent overloads return a FlurryEventRecordStatus.
     */
    public static void logEvent(String eventId) {
        record(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        record(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        record(eventId, parameters, false);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        record(eventId, parameters, timed);
    }

    public static void endTimedEvent(String eventId) {
        endTimedEvent(eventId, null);
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
        if (!initialized) {
            return;
        }
        Long start;
        synchronized (timedEventStarts) {
            start = timedEventStarts.remove(eventId);
        }
        if (start == null) {
            if (logEnabled) {
                Log.w(TAG, "endTimedEvent for an event that was not started as timed: " + eventId);
            }
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        Log.i(TAG, "end " + eventId + (parameters != null ? " " + parameters : "") + " after " + duration + " ms");
    }

    private static void record(String eventId, Map<String, String> parameters, boolean timed) {
        if (!initialized) {
            return;
        }
        if (timed) {
            synchronized (timedEventStarts) {
                timedEventStarts.put(eventId, SystemClock.elapsedRealtime());
            }
        }
        Log.i(TAG, (timed ? "start " : "") + eventId + (parameters != null ? " " + parameters : ""));
    }

    public static class Builder {

        private boolean logEnabled;
        /**
         * Only printed in the start-up log line here; with the SDK this option makes it record
         * uncaught exceptions, while this stub installs no handler for them.
         */
        private boolean captureUncaughtExceptions;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            captureUncaughtExceptions = capture;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (context == null || apiKey == null || apiKey.isEmpty()) {
                throw new IllegalArgumentException("Flurry needs a context and an API key");
            }
            FlurryAgent.logEnabled = logEnabled;
            initialized = true;
            if (logEnabled) {
                Log.i(TAG, "initialized (capture uncaught exceptions: " + captureUncaughtExceptions + ")");
            }
        }
    }
}
