/*
 * Routes custom traces to one of two stores: the session trace DAO when a session is current,
 * otherwise the session data store, and keeps the session counter and retention trim in step with
 * DAO inserts. Ending and updating a trace look it up by id, and session changes are forwarded to
 * a session syncer. All collaborators come from ServiceLocator in the constructor, which also
 * registers the instance with SessionChangeNotifier.
 */
package com.instabug.apm.tracestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.instabug.apm.cache.handler.session.SessionDataStore;
import com.instabug.apm.cache.handler.session.SessionSyncer;
import com.instabug.apm.cache.handler.session.SessionTraceDao;
import com.instabug.apm.cache.handler.counter.SessionCounter;
import com.instabug.apm.cache.model.SessionTrace;
import com.instabug.apm.config.ConfigProvider;
import com.instabug.apm.di.ServiceLocator;
import com.instabug.apm.service.session.SessionChangeListener;
import com.instabug.apm.service.session.SessionChangeNotifier;
import com.instabug.apm.service.session.SessionManager;
import com.instabug.apm.logger.internal.ApmLogger;
import com.instabug.library.model.common.Session;

import java.util.List;

@WorkerThread
public class SessionTraceStore implements TraceStore, SessionChangeListener {


    private SessionTraceDao sessionTraceDao;

    private SessionDataStore sessionDataStore;

    private ApmLogger logger;
    private SessionManager sessionManager;

    @Nullable
    private SessionCounter sessionCounter;

    private ConfigProvider configProvider;

    private SessionSyncer sessionSyncer;

    public SessionTraceStore() {
        super();
        this.sessionTraceDao = ServiceLocator.getSessionTraceDao();
        this.sessionDataStore = ServiceLocator.getSessionDataStore();
        this.logger = ServiceLocator.getApmLogger();
        this.sessionManager = ServiceLocator.getSessionManager();
        this.sessionCounter = ServiceLocator.getSessionCounter();
        this.configProvider = ServiceLocator.getConfigProvider();
        // A syncer of its own, built over the same shared DAO and data store instances.
        this.sessionSyncer = ServiceLocator.createSessionSyncer();
        // Registration comes after every field is assigned, so the syncer is set before any change
        // can reach this listener.
        SessionChangeNotifier.register(this);
    }

    private int getTraceCount(String sessionId, long traceLimit) {
        return sessionTraceDao.getTraceCount(sessionId, traceLimit);
    }

    /**
     * Empties both stores and the counter; the syncer and the listener registration stay as they
     * are.
     */
    @Override
    public void clear() {
        sessionTraceDao.clear();
        sessionDataStore.clear();
        if (sessionCounter != null) {
            sessionCounter.clear();
        }
    }

    /**
     * Synchronized on this store together with endTrace, so adding and ending traces run one at a
     * time.
     */
    @Override
    public synchronized long addTrace(long id, String traceName, long mills) {
        Session currentSession = sessionManager.getCurrentSession();
        if (currentSession != null) {
            boolean inserted = sessionTraceDao.insertTrace(id, currentSession.getId(), traceName, mills, false);
            if (inserted) {
                if (sessionCounter != null) {
                    sessionCounter.incrementTraceCount(currentSession.getId(), 1);
                    // The DAO count is bounded by the configured trace limit, and only a positive
                    // result overwrites the counter.
                    int traceCount = getTraceCount(currentSession.getId(),
                            configProvider.getTraceLimit());
                    if (traceCount > 0) {
                        sessionCounter.setTraceCount(currentSession.getId(), traceCount);
                    }
                }
                // Trims DAO traces with the configured retention value after each successful
                // insert; the data store is not trimmed here.
                trimOlderThan(configProvider.getTraceRetentionMs());
            } else {
                logger.warn("Session meta data was not updated. Failed to insert custom trace " + traceName);
            }
            // Returned whether or not the insert succeeded; a failure is only logged.
            return id;
        } else {
            // no current session: store the trace in the session data store
            boolean inserted = sessionDataStore.addTrace(id, traceName, mills, true);
            // On this path a failed insert reports -1.
            return inserted ? id : -1;
        }
    }

    /**
     * A trace found in the DAO ends there, and any other id goes to the data store; both receive
     * true when no session is current at the moment of ending.
     */
    @Override
    public synchronized int endTrace(long id, long mills) {
        //check if trace is in session store if yes end there.
        return sessionTraceDao.hasTrace(id) ?
                sessionTraceDao.endTrace(id, mills, (sessionManager.getCurrentSession() == null))
                : sessionDataStore.endTrace(id, mills, (sessionManager.getCurrentSession() == null));
    }

    @Override
    public void updateTrace(long id, @NonNull String filterType, @NonNull String filterValue, @Nullable String activity) {
        // Both stores are checked independently, so an id present in both is updated in each.
        if (sessionTraceDao.hasTrace(id)) {
            sessionTraceDao.updateTrace(id, filterType, filterValue, activity);
        }
        if (sessionDataStore.hasTrace(id)) {
            sessionDataStore.updateTrace(id, filterType, filterValue, activity);
        }
    }

    public void trimOlderThan(long cutoff) {
        sessionTraceDao.trimOlderThan(cutoff);
    }

    @Override
    public void onSessionChanged(@NonNull Session currentSession, @Nullable Session newSession) {
        // A null new session is ignored, so the syncer only hears about changes that lead to
        // another session.
        if (newSession != null) {
            sessionSyncer.onSessionChanged(currentSession, newSession);
        }
    }

    @Override
    public @Nullable List<SessionTrace> getRecords(String sessionId) {
        return sessionTraceDao.getRecords(sessionId);
    }

    @Override
    public void trimOldTraces() {
        // Old traces are trimmed in both stores, while trimOlderThan touches only the DAO.
        sessionTraceDao.trimOldTraces();
        sessionDataStore.trimOldTraces();
    }
}
