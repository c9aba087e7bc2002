// Stand-in for Play Core's split-install state listener (see SplitInstallManagerFactory): told of
// every state change of every install session, on the main thread.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
