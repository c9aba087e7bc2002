// Stand-in for Play Core's split install (com.google.android.play:core `SplitInstallManagerFactory`
// and the manager it creates), used for the app's `music_assets` module. Google Play can't deliver
// modules here; in this build a module's files ship inside the base package, so installing a module
// means recording it as installed (in the app's SharedPreferences, so it stays installed across
// restarts). A session walks PENDING, DOWNLOADING, DOWNLOADED, INSTALLING and INSTALLED, one
// main-thread message per step, a step every STEP_MILLIS as a short download would (updates all in
// one burst could reach the app's listeners out of order), and can be cancelled before it is installed; progress is counted in
// modules, as there are no bytes to download. No user confirmation is ever needed. A deferred
// uninstall drops the record at once, and the module stays installed until the process restarts.
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManagerFactory {

    private static final Map<Context, LocalSplitInstallManager> managers = new WeakHashMap<>();

    private SplitInstallManagerFactory() {
    }

    /** One manager per application, so sessions and listeners are shared like the Play service's. */
    public static SplitInstallManager create(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (managers) {
            LocalSplitInstallManager manager = managers.get(application);
            if (manager == null) {
                manager = new LocalSplitInstallManager(application);
                managers.put(application, manager);
            }
            return manager;
        }
    }

    private static final class LocalSplitInstallManager implements SplitInstallManager {

        private static final String PREFERENCES = "play_core_split_install_stand_in";
        private static final String INSTALLED = "installed_modules";
        private static final int[] STEPS = {
                SplitInstallSessionStatus.PENDING,
                SplitInstallSessionStatus.DOWNLOADING,
                SplitInstallSessionStatus.DOWNLOADED,
                SplitInstallSessionStatus.INSTALLING,
                SplitInstallSessionStatus.INSTALLED,
        };

        private static final long STEP_MILLIS = 100;

        private final SharedPreferences preferences;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
        private final Map<Integer, SplitInstallSessionState> sessions = new HashMap<>();
        /** Modules installed in this process; a deferred uninstall takes effect only at the next start. */
        private final Set<String> installed;
        private int lastSessionId;

        LocalSplitInstallManager(Context context) {
            preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            installed = new HashSet<>(preferences.getStringSet(INSTALLED, Collections.<String>emptySet()));
        }

        @Override
        public void registerListener(SplitInstallStateUpdatedListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(SplitInstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        @Override
        public synchronized Task<Integer> startInstall(SplitInstallRequest request) {
            List<String> modules = new ArrayList<>(request.getModuleNames());
            if (modules.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("The request names no module to install"));
            }
            for (SplitInstallSessionState session : sessions.values()) {
                if (!session.hasTerminalStatus()) {
                    return Tasks.forException(new IllegalStateException(
                            "Install session " + session.sessionId() + " is still active"));
                }
            }
            if (installed.containsAll(modules)) {
                // Nothing to do; no session is started.
                return Tasks.forResult(0);
            }
            int sessionId = ++lastSessionId;
            sessions.put(sessionId, state(sessionId, SplitInstallSessionStatus.UNKNOWN, 0, modules));
            postStep(sessionId, 0);
            return Tasks.forResult(sessionId);
        }

        private void postStep(final int sessionId, final int step) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplitInstallSessionState next;
                    synchronized (LocalSplitInstallManager.this) {
                        SplitInstallSessionState current = sessions.get(sessionId);
                        if (current == null || current.hasTerminalStatus()) {
                            return;
                        }
                        List<String> modules = current.moduleNames();
                        int status = STEPS[step];
                        int done = status == SplitInstallSessionStatus.PENDING ? 0
                                : status == SplitInstallSessionStatus.DOWNLOADING ? modules.size() / 2
                                : modules.size();
                        if (status == SplitInstallSessionStatus.INSTALLED) {
                            installed.addAll(modules);
                            Set<String> stored = new HashSet<>(
                                    preferences.getStringSet(INSTALLED, Collections.<String>emptySet()));
                            stored.addAll(modules);
                            preferences.edit().putStringSet(INSTALLED, stored).apply();
                        }
                        next = state(sessionId, status, done, modules);
                        sessions.put(sessionId, next);
                    }
                    notifyListeners(next);
                    if (step + 1 < STEPS.length) {
                        postStep(sessionId, step + 1);
                    }
                }
            }, STEP_MILLIS);
        }

        @Override
        public Task<Void> cancelInstall(int sessionId) {
            SplitInstallSessionState canceled;
            synchronized (this) {
                SplitInstallSessionState current = sessions.get(sessionId);
                if (current == null) {
                    return Tasks.forException(new IllegalArgumentException("No install session " + sessionId));
                }
                if (current.hasTerminalStatus()) {
                    return Tasks.forException(new IllegalStateException(
                            "Install session " + sessionId + " has already ended"));
                }
                canceled = new SplitInstallSessionState(sessionId, SplitInstallSessionStatus.CANCELED, 0,
                        current.bytesDownloaded(), current.totalBytesToDownload(), current.moduleNames());
                sessions.put(sessionId, canceled);
            }
            final SplitInstallSessionState update = canceled;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(update);
                }
            });
            return Tasks.forResult(null);
        }

        @Override
        public synchronized Task<SplitInstallSessionState> getSessionState(int sessionId) {
            SplitInstallSessionState state = sessions.get(sessionId);
            if (state == null) {
                return Tasks.forException(new IllegalArgumentException("No install session " + sessionId));
            }
            return Tasks.forResult(state);
        }

        @Override
        public synchronized Task<Void> deferredUninstall(List<String> moduleNames) {
            Set<String> stored = new HashSet<>(preferences.getStringSet(INSTALLED, Collections.<String>emptySet()));
            stored.removeAll(moduleNames);
            preferences.edit().putStringSet(INSTALLED, stored).apply();
            return Tasks.forResult(null);
        }

        @Override
        public synchronized Set<String> getInstalledModules() {
            return Collections.unmodifiableSet(new HashSet<>(installed));
        }

        @Override
        public boolean startConfirmationDialogForResult(SplitInstallSessionState sessionState, Activity activity,
                                                        int requestCode) {
            // Sessions of this stand-in never ask for confirmation, so there is no dialog to show.
            return false;
        }

        private void notifyListeners(SplitInstallSessionState state) {
            for (SplitInstallStateUpdatedListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        }

        private static SplitInstallSessionState state(int sessionId, int status, int done, List<String> modules) {
            return new SplitInstallSessionState(sessionId, status, 0, done, modules.size(), modules);
        }
    }
}
