/*
 * Builds and hands out the APM components as process-wide instances kept in static fields: get
 * methods create an instance on first call and return the same one afterwards, while create
 * methods return a new object on each call. Lazy getters that fill a static field are synchronized
 * on the class. Several constructors reach back into this locator, so one call such as
 * getTraceStore or getEventStore builds a chain of shared dependencies. A context, set explicitly
 * or taken from the built Instabug instance, is needed before the database manager or shared
 * preferences can be returned. reset drops only part of the cache.
 */
package com.instabug.apm.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.instabug.apm.AppStateMonitor;
import com.instabug.apm.cache.handler.limiter.DefaultTraceLimiter;
import com.instabug.apm.cache.handler.limiter.TraceLimiter;
import com.instabug.apm.cache.handler.session.SessionDataStore;
import com.instabug.apm.cache.handler.session.SessionDataStoreImpl;
import com.instabug.apm.cache.handler.session.SessionSyncer;
import com.instabug.apm.cache.handler.session.SessionSyncerImpl;
import com.instabug.apm.cache.handler.session.SessionTraceDao;
import com.instabug.apm.cache.handler.session.SessionTraceDaoImpl;
import com.instabug.apm.cache.handler.sessionlog.SessionLogStoreImpl;
import com.instabug.apm.cache.handler.sessionlog.SessionLogStore;
import com.instabug.apm.cache.handler.sessionlog.SessionLogSyncer;
import com.instabug.apm.cache.handler.sessionlog.SessionLogSyncerImpl;
import com.instabug.apm.cache.handler.sessionlog.SessionRecordStore;
import com.instabug.apm.cache.handler.sessionlog.SessionRecordStoreImpl;
import com.instabug.apm.cache.handler.counter.SessionCounter;
import com.instabug.apm.cache.handler.counter.SessionCounterImpl;
import com.instabug.apm.cache.handler.counter.SessionReportBuilder;
import com.instabug.apm.cache.handler.screen.ScreenTraceStore;
import com.instabug.apm.cache.handler.screen.ScreenTraceStoreImpl;
import com.instabug.apm.config.ApmSettings;
import com.instabug.apm.config.ApmSettingsImpl;
import com.instabug.apm.config.ConfigFetcher;
import com.instabug.apm.config.ConfigFetcherImpl;
import com.instabug.apm.config.ConfigProvider;
import com.instabug.apm.config.ConfigProviderImpl;
import com.instabug.apm.eventstore.CachedEventStore;
import com.instabug.apm.eventstore.EventStore;
import com.instabug.apm.service.appstate.AppStateStore;
import com.instabug.apm.service.appstate.AppStateStoreImpl;
import com.instabug.apm.service.session.ReportSender;
import com.instabug.apm.service.session.ReportSenderImpl;
import com.instabug.apm.service.session.SessionManager;
import com.instabug.apm.service.session.SessionManagerImpl;
import com.instabug.apm.service.frames.AppFrameTracker;
import com.instabug.apm.service.frames.AppFrameTrackerImpl;
import com.instabug.apm.service.frames.FrameMetricsSource;
import com.instabug.apm.service.frames.FrameTracker;
import com.instabug.apm.service.frames.collector.FrameCollector;
import com.instabug.apm.service.frames.collector.FrameCollectorImpl;
import com.instabug.apm.service.frames.metrics.FrameMetricsCollector;
import com.instabug.apm.service.frames.metrics.FrameMetricsCollectorImpl;
import com.instabug.apm.ui.tree.ViewTreeCache;
import com.instabug.apm.ui.tree.ViewTreeCacheImpl;
import com.instabug.apm.ui.tracking.load.ViewLoadTracker;
import com.instabug.apm.ui.tracking.load.ViewLoadTrackerImpl;
import com.instabug.apm.ui.tracking.activity.ActivityTracker;
import com.instabug.apm.ui.tracking.activity.ActivityTrackerImpl;
import com.instabug.apm.ui.tracking.render.ViewRenderTracker;
import com.instabug.apm.ui.tracking.render.ViewRenderTrackerImpl;
import com.instabug.apm.ui.tracking.fragment.FragmentTracker;
import com.instabug.apm.ui.tracking.fragment.FragmentTrackerImpl;
import com.instabug.apm.ui.tracking.webview.WebViewTracker;
import com.instabug.apm.ui.tracking.webview.WebViewTrackerImpl;
import com.instabug.apm.memory.MemoryTracker;
import com.instabug.apm.memory.MemoryTrackerImpl;
import com.instabug.apm.framerate.FrameRateMonitor;
import com.instabug.apm.framerate.FrameRateMonitorImpl;
import com.instabug.apm.util.screen.ScreenInfoProvider;
import com.instabug.apm.util.screen.ScreenInfoProviderImpl;
import com.instabug.apm.util.device.DeviceInfoProvider;
import com.instabug.apm.util.device.DeviceInfoProviderImpl;
import com.instabug.apm.util.penalty.LogPenalty;
import com.instabug.apm.util.threading.PriorityThreadFactory;
import com.instabug.apm.logger.internal.ApmLogger;
import com.instabug.apm.tracestore.SessionTraceStore;
import com.instabug.apm.tracestore.TraceStore;
import com.instabug.library.Instabug;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.utils.stability.handler.exception.ExceptionHandler;
import com.instabug.library.networkv2.NetworkManager;
import com.instabug.library.settings.SettingsManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServiceLocator {

    /**
     * Set only through setContext; while it is null, getContext falls back to the Instabug
     * application context.
     */
    private static Context context;

    /**
     * One single-thread pool per name, created by getExecutor; null until the first call and again
     * after reset.
     */
    @Nullable
    private static Map<String, ThreadPoolExecutor> executors;

    /**
     * Held as the implementation type but handed out as ConfigProvider; reset keeps it, so
     * settings and loggers built later read the same provider.
     */
    private static ConfigProviderImpl configProvider;

    private static ApmSettings apmSettings;

    @Nullable
    private static MemoryTracker memoryTracker;

    @Nullable
    private static TraceStore traceStore;

    @Nullable
    private static SessionTraceDao sessionTraceDao;

    @Nullable
    private static SessionDataStore sessionDataStore;

    @Nullable
    private static EventStore eventStore;

    @Nullable
    private static TraceLimiter traceLimiter;


    @Nullable
    private static SessionManager sessionManager;

    /**
     * Held weakly: once no other object keeps the counter, it may be collected, and the next
     * getSessionCounter call builds a new instance that does not carry over what the old one held.
     */
    @Nullable
    private static WeakReference<SessionCounter> sessionCounter;

    @Nullable
    private static WeakReference<ViewTreeCache> viewTreeCache;

    @Nullable
    private static WeakReference<FragmentTracker> fragmentTracker;

    @Nullable
    private static WeakReference<WebViewTracker> webViewTracker;

    @Nullable
    private static ScreenTraceStore screenTraceStore;

    @Nullable
    private static AppFrameTracker appFrameTracker;

    /**
     * Held weakly; when the reference is cleared, getDatabaseManager initialises DatabaseManager
     * again from the current context.
     */
    @Nullable
    private static WeakReference<DatabaseManager> databaseManager;

    @Nullable
    private static ReportSender reportSender;

    @Nullable
    private static FrameMetricsCollector frameMetricsCollector;

    /**
     * Not cached: each call returns a separate collector.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static FrameCollector createFrameCollector() {
        return new FrameCollectorImpl();
    }

    /**
     * Resolution order is the context from setContext, then the Instabug application context once
     * Instabug is built, else null; getDatabaseManager and getSharedPreferences return null in
     * that last case.
     */
    @Nullable
    public static synchronized Context getContext() {
        if (context != null)
            return context;

        if (Instabug.isBuilt()) return Instabug.getApplicationContext();

        return null;
    }

    /**
     * Cached and shared with getFrameTracker, which returns this same object cast to FrameTracker;
     * reset drops it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static synchronized FrameMetricsCollector getFrameMetricsCollector() {
        if (frameMetricsCollector == null) {
            // Each construction gets a fresh device info provider and logger but the shared config
            // provider.
            frameMetricsCollector = new FrameMetricsCollectorImpl(createDeviceInfoProvider(), getConfigProvider(), getApmLogger());
        }
        return frameMetricsCollector;
    }


    /**
     * Kept across reset and built with whatever getDatabaseManager returns at the first call.
     */
    public static synchronized SessionDataStore getSessionDataStore() {
        if (sessionDataStore == null) {
            sessionDataStore = new SessionDataStoreImpl(getDatabaseManager(), getApmLogger());
        }
        return sessionDataStore;
    }


    /**
     * A new record store on each call, handed whatever getDatabaseManager returns, which is null
     * while no context is available.
     */
    public static SessionRecordStore createSessionRecordStore() {
        return new SessionRecordStoreImpl(getDatabaseManager());
    }

    @Nullable
    public static synchronized DatabaseManager getDatabaseManager() {
        // Rebuilds when nothing was built yet or when the garbage collector cleared the weak
        // reference.
        if (databaseManager == null || databaseManager.get() == null) {
            if (getContext() != null) {
                // Calls init with a helper for the resolved context before reading getInstance,
                // and keeps only a weak reference to the result.
                DatabaseManager.init(InstabugCore.getInstabugDbHelper(getContext()));
                databaseManager = new WeakReference<>(DatabaseManager.getInstance());
            } else {
                // Without a context nothing is initialised and the cached reference stays as it
                // was.
                return null;
            }
        }
        return databaseManager.get();
    }

    public static ScreenInfoProvider createScreenInfoProvider() {
        return new ScreenInfoProviderImpl();
    }

    public static DeviceInfoProvider createDeviceInfoProvider() {
        return new DeviceInfoProviderImpl();
    }

    /**
     * Each handler logs through its own new ApmLogger via the log penalty.
     */
    public static ExceptionHandler createExceptionHandler() {
        return new ExceptionHandler().withPenalty(new LogPenalty(getApmLogger()));
    }


    public static synchronized SessionTraceDao getSessionTraceDao() {
        if (sessionTraceDao == null) {
            sessionTraceDao = new SessionTraceDaoImpl();
        }
        return sessionTraceDao;
    }

    /**
     * Constructing SessionTraceStore pulls the DAO, data store, session manager, counter and
     * config provider from this locator and registers with SessionChangeNotifier, so the first
     * call has those side effects; after reset a later call builds and registers another store.
     */
    public static synchronized TraceStore getTraceStore() {
        if (traceStore == null) {
            traceStore = new SessionTraceStore();
        }
        return traceStore;
    }

    public static synchronized ActivityTracker createActivityTracker() {
        return new ActivityTrackerImpl();
    }

    /**
     * Returns a new syncer on each call over the cached DAO, data store and config provider. It
     * runs on the pool named session_thread_executor, the same pool createSessionLogSyncer uses,
     * so work from both kinds of syncer runs one task at a time in submission order.
     */
    public static SessionSyncer createSessionSyncer() {
        return new SessionSyncerImpl(getSessionTraceDao(), getSessionDataStore(),
                getConfigProvider(),
                getExecutor("session_thread_executor"),
                ServiceLocator.getSessionCounter());
    }

    public static SessionLogStore createSessionLogStore() {
        return new SessionLogStoreImpl();
    }


    public static AppStateStore createAppStateStore() {
        return new AppStateStoreImpl();
    }


    public static ViewRenderTracker createViewRenderTracker() {
        return new ViewRenderTrackerImpl();
    }


    /**
     * Uses the same named executor as createSessionSyncer; the log store and record store here are
     * new for each syncer.
     */
    public static SessionLogSyncer createSessionLogSyncer() {
        return new SessionLogSyncerImpl(createSessionLogStore(),
                createSessionRecordStore(),
                getConfigProvider(),
                getExecutor("session_thread_executor"), ServiceLocator.getSessionCounter());
    }


    public static NetworkManager createNetworkManager() {
        return new NetworkManager();
    }

    /**
     * Built once and kept across reset. The report builder and the manager share one exception
     * handler and one logger, and the report builder takes DatabaseManager.getInstance directly,
     * so no context lookup or init happens here.
     */
    @NonNull
    public static synchronized SessionManager getSessionManager() {
        if (sessionManager == null) {

            DatabaseManager databaseManager = DatabaseManager.getInstance();
            ExceptionHandler exceptionHandler =
                    createExceptionHandler();
            ApmLogger apmLogger = getApmLogger();
            SessionReportBuilder sessionReportBuilder = new SessionReportBuilder(databaseManager, exceptionHandler, apmLogger);

            sessionManager = new SessionManagerImpl(
                    getConfigProvider(),
                    sessionReportBuilder,
                    exceptionHandler,
                    apmLogger);
        }
        return sessionManager;
    }

    /**
     * Weakly cached: a new tracker replaces one the garbage collector cleared, so a caller that
     * needs the same tracker over time must keep its own reference.
     */
    @NonNull
    public static synchronized FragmentTracker getFragmentTracker() {
        if (fragmentTracker == null || fragmentTracker.get() == null) {
            fragmentTracker = new WeakReference<>(new FragmentTrackerImpl());
        }
        return fragmentTracker.get();
    }

    /**
     * Annotated nullable but builds a counter whenever none is held; CachedEventStore and
     * SessionTraceStore keep the returned instance, which keeps it reachable while those stores
     * are alive.
     */
    @Nullable
    public static synchronized SessionCounter getSessionCounter() {
        if (sessionCounter == null || sessionCounter.get() == null) {
            sessionCounter = new WeakReference<>(new SessionCounterImpl());
        }
        return sessionCounter.get();
    }

    @NonNull
    public static synchronized ReportSender getReportSender() {
        if (reportSender == null) {
            reportSender = new ReportSenderImpl();
        }
        return reportSender;
    }

    /**
     * Opens the preferences file named APM_SHARED_PREFERENCES in private mode from the resolved
     * context, or returns null without one.
     */
    @Nullable
    public static synchronized SharedPreferences getSharedPreferences() {
        Context localContext = getContext();
        if (localContext != null) {
            return localContext.getSharedPreferences("APM_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    /**
     * From the next getContext call on, this context is returned instead of the Instabug
     * application context.
     */
    public static void setContext(Context context) {
        ServiceLocator.context = context;
    }

    /**
     * Weakly cached like the fragment tracker; a cleared reference yields a fresh cache.
     */
    @NonNull
    public static synchronized ViewTreeCache getViewTreeCache() {
        if (viewTreeCache == null || viewTreeCache.get() == null) {
            viewTreeCache = new WeakReference<>(new ViewTreeCacheImpl());
        }
        return viewTreeCache.get();
    }


    /**
     * No separate cache: both getters return the same collector, so state set through one view is
     * seen through the other.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static FrameTracker getFrameTracker() {
        return (FrameTracker) getFrameMetricsCollector();
    }


    public static synchronized ScreenTraceStore getScreenTraceStore() {
        if (screenTraceStore == null)
            screenTraceStore = new ScreenTraceStoreImpl();
        return screenTraceStore;
    }

    /**
     * Weakly cached; a cleared reference yields a fresh tracker.
     */
    @NonNull
    public synchronized static WebViewTracker getWebViewTracker() {
        if (webViewTracker == null || webViewTracker.get() == null) {
            webViewTracker = new WeakReference<>(new WebViewTrackerImpl());
        }
        return webViewTracker.get();
    }

    /**
     * Clears only these caches. Context, config provider, settings, session data store, session
     * manager, report sender and the weakly held instances are kept. Objects built earlier keep
     * the instances they already took. Executors already created are not shut down, but their
     * threads end once idle for the keep-alive time, and the next getExecutor for the same name
     * starts a new pool.
     */
    public static synchronized void reset() {
        if (executors != null) {
            for (ThreadPoolExecutor executor : executors.values()) {
                // With one core thread, the 30 minute keep-alive applies only once this flag is
                // set; without it a dropped pool would keep its idle thread.
                executor.allowCoreThreadTimeOut(true);
            }
        }
        executors = null;
        memoryTracker = null;
        traceStore = null;
        sessionTraceDao = null;
        eventStore = null;
        traceLimiter = null;
        appFrameTracker = null;
        screenTraceStore = null;
        frameMetricsCollector = null;
    }

    /**
     * Kept across reset and bound to the config provider present at the first call, which reset
     * also keeps.
     */
    public static synchronized ApmSettings getApmSettings() {
        if (apmSettings == null) {
            apmSettings = new ApmSettingsImpl(getConfigProvider());
        }
        return apmSettings;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static FrameRateMonitor createFrameRateMonitor(FrameMetricsSource frameMetricsSource, float screenFrameRate) {
        return new FrameRateMonitorImpl(frameMetricsSource, screenFrameRate);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static synchronized AppFrameTracker getAppFrameTracker() {
        if (appFrameTracker == null)
            appFrameTracker = new AppFrameTrackerImpl();
        return appFrameTracker;
    }

    /**
     * Example: two calls with "session_thread_executor" return the same pool, and a different name
     * gets its own pool.
     */
    public static synchronized Executor getExecutor(String name) {
        if (executors == null) {
            executors = new ConcurrentHashMap<>();
        }
        ThreadPoolExecutor executorService = executors.get(name);
        if (executorService != null) {
            return executorService;
        }

        // Core and maximum size of 1 with an unbounded queue: tasks for one name run on a single
        // background-priority thread, one after another in submission order, and are queued rather
        // than rejected while the pool runs.
        executorService = new ThreadPoolExecutor(1, 1, 30, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));

        executors.put(name, executorService);
        return executorService;
    }


    /**
     * Kept across reset; components built from this locator read their configuration from this one
     * instance.
     */
    public static synchronized ConfigProvider getConfigProvider() {
        if (configProvider == null) {
            configProvider = new ConfigProviderImpl();
        }
        return configProvider;
    }


    public static AppStateMonitor createAppStateMonitor() {
        return new AppStateMonitor(getApmLogger());
    }


    /**
     * Not cached: each call builds a new logger over the shared config provider.
     */
    public static ApmLogger getApmLogger() {
        return new ApmLogger(getConfigProvider());
    }


    public static ConfigFetcher createConfigFetcher() {
        return new ConfigFetcherImpl();
    }

    public static synchronized MemoryTracker getMemoryTracker() {
        if (memoryTracker == null) {
            memoryTracker = new MemoryTrackerImpl();
        }
        return memoryTracker;
    }

    /**
     * Dropped by reset; an event store built before the reset keeps the old limiter.
     */
    public static synchronized TraceLimiter getTraceLimiter() {
        if (traceLimiter == null) {
            traceLimiter =  new DefaultTraceLimiter();
        }
        return traceLimiter;
    }


    public static ViewLoadTracker createViewLoadTracker() {
        return new ViewLoadTrackerImpl();
    }


    /**
     * CachedEventStore pulls the trace limiter, session counter and config provider from this
     * locator when constructed, so those are created first if missing.
     */
    public static synchronized EventStore getEventStore() {
        if (eventStore == null) {
            eventStore =  new CachedEventStore();
        }
        return eventStore;
    }

    /**
     * Read from SettingsManager on each call, not cached, and may be null.
     */
    @Nullable
    public static String getAppToken() {
        return SettingsManager.getInstance().getAppToken();
    }
}
