// Stand-in for Play Core's split-install session state (see SplitInstallManagerFactory): one
// snapshot of an install session.
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.Collections;
import java.util.List;

/**
 * Unlike Play Core's session state, this one has no languages or resolution intent.
 */
public class SplitInstallSessionState {

    private final int sessionId;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final List<String> moduleNames;

    SplitInstallSessionState(int sessionId, int status, int errorCode, long bytesDownloaded,
                             long totalBytesToDownload, List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = Collections.unmodifiableList(moduleNames);
    }

    public int sessionId() {
        return sessionId;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }

    public boolean hasTerminalStatus() {
        return status == SplitInstallSessionStatus.INSTALLED
                || status == SplitInstallSessionStatus.FAILED
                || status == SplitInstallSessionStatus.CANCELED;
    }
}
