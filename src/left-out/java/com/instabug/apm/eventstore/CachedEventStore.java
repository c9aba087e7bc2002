/*
 * Stores trace records through the trace limiter and keeps the session counter in step with it: a
 * successful insert bumps the session's count, refreshes the trace count against the session trace
 * limit and trims records past the retention cutoff. Dependencies are taken from ServiceLocator
 * once, in the constructor.
 */
package com.instabug.apm.eventstore;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.instabug.apm.cache.handler.limiter.TraceLimiter;
import com.instabug.apm.cache.handler.counter.SessionCounter;
import com.instabug.apm.cache.model.TraceRecord;
import com.instabug.apm.config.ConfigProvider;
import com.instabug.apm.di.ServiceLocator;

import java.util.List;

@WorkerThread
public class CachedEventStore implements EventStore {
    private TraceLimiter traceLimiter;

    /**
     * Every use checks for null first, so a missing counter only skips the counting.
     */
    @Nullable
    private SessionCounter sessionCounter;
    private ConfigProvider configProvider;


    public CachedEventStore() {
        traceLimiter = ServiceLocator.getTraceLimiter();
        sessionCounter = ServiceLocator.getSessionCounter();
        configProvider = ServiceLocator.getConfigProvider();
    }

    private int getTraceCount(String sessionId, long traceLimit) {
        return traceLimiter.getTraceCount(sessionId, traceLimit);
    }

    public void trimOlderThan(long cutoff) {
        traceLimiter.trimOlderThan(cutoff);
    }

    @Override
    public long insert(String sessionId, TraceRecord traceRecord) {
        // -1 from the limiter means nothing was stored; the counter is then left untouched, no
        // trim runs, and -1 goes back to the caller.
        long id = traceLimiter.insert(sessionId, traceRecord);
        if (id != -1) {
            if (sessionCounter != null) {
                sessionCounter.incrementCount(sessionId, 1);
                // The count is bounded by the configured session trace limit; a result of 0 or
                // less leaves the counter as the increment set it.
                int traceCount = getTraceCount(sessionId, configProvider.getSessionTraceLimit());
                if (traceCount > 0) {
                    sessionCounter.updateTraceCount(sessionId, traceCount);
                }
            }
            trimOlderThan(configProvider.getTraceRetentionCutoff());
        }
        return id;
    }

    @Nullable
    @Override
    public List<TraceRecord> getRecords(String sessionId) {
        return traceLimiter.getRecords(sessionId);
    }

    @Override
    public void clear() {
        traceLimiter.clear();
        if (sessionCounter != null) {
            sessionCounter.reset();
        }
    }


}
