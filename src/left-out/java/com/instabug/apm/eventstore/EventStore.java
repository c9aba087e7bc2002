/*
 * Defines per-session trace record storage: insert a record, read a session's records back, or
 * clear everything.
 */
package com.instabug.apm.eventstore;

import androidx.annotation.Nullable;

import com.instabug.apm.cache.model.TraceRecord;

import java.util.List;

public interface EventStore {
    long insert(String sessionId, TraceRecord traceRecord);

    @Nullable
    List<TraceRecord> getRecords(String sessionId);

    void clear();
}
