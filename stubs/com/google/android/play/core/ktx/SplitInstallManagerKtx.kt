// Stand-in for Play Core KTX's suspending split-install calls (com.google.android.play:core-ktx),
// over the split-install stand-in (see SplitInstallManagerFactory).
package com.google.android.play.core.ktx

import com.google.android.gms.tasks.Task
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun SplitInstallManager.requestInstall(modules: List<String> = listOf()): Int {
    val request = SplitInstallRequest.newBuilder()
    modules.forEach { request.addModule(it) }
    return startInstall(request.build()).await()
}

suspend fun SplitInstallManager.requestSessionState(sessionId: Int): SplitInstallSessionState =
    getSessionState(sessionId).await()

suspend fun SplitInstallManager.requestCancelInstall(sessionId: Int) {
    cancelInstall(sessionId).await()
}

// Completion is taken on the completing thread, so awaiting never needs the main looper.
private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnCompleteListener({ it.run() }) { task ->
        val error = task.exception
        if (error == null) {
            continuation.resume(task.result)
        } else {
            continuation.resumeWithException(error)
        }
    }
}
