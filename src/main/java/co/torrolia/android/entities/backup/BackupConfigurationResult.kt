/*
 * Outcome of configuring backup, where a failure carries its reason.
 */
package co.torrolia.android.entities.backup

sealed class BackupConfigurationResult {
    class SUCCESS : BackupConfigurationResult()
    class FAILURE(val backupFailureReason: BackupFailureReason) : BackupConfigurationResult()
}
