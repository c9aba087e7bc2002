// Stand-in for Play Core's split-install manager (see SplitInstallManagerFactory). Its tasks are
// Google Play services Tasks, as in Play Feature Delivery.
package com.google.android.play.core.splitinstall;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Set;

public interface SplitInstallManager {

    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    Task<Integer> startInstall(SplitInstallRequest request);

    Task<Void> cancelInstall(int sessionId);

    Task<SplitInstallSessionState> getSessionState(int sessionId);

    Task<Void> deferredUninstall(List<String> moduleNames);

    Set<String> getInstalledModules();

    boolean startConfirmationDialogForResult(SplitInstallSessionState sessionState, Activity activity,
                                             int requestCode);
}
