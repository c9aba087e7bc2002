/*
 * The four states the auto-fill engine posts; only InProgress carries data, a percentage.
 */
package co.torrolia.android.autofill

sealed class AutoFillEngineStatus {
    object Idle : AutoFillEngineStatus()
    data class InProgress(val progressPercent: Int) : AutoFillEngineStatus()
    object Success : AutoFillEngineStatus()
    object Error : AutoFillEngineStatus()
}
