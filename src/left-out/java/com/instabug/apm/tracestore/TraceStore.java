/*
 * Defines trace storage keyed by a caller-supplied id: add and end a trace with a time value,
 * attach filter data, read a session's traces, trim old ones and clear everything.
 */
package com.instabug.apm.tracestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.instabug.apm.cache.model.SessionTrace;

import java.util.List;

public interface TraceStore {

     long addTrace(long id, String traceName, long mills);

     int endTrace(long id, long mills);

     void trimOldTraces();

     @Nullable List<SessionTrace> getRecords(String sesssionId);

     void updateTrace(long id, @NonNull String filterType, @NonNull String filterValue, @Nullable String activity);

     void clear();
}
