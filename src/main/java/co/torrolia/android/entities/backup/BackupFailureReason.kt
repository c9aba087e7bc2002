/*
 * Lists the reasons a backup configuration can fail, each carried by FAILURE.
 */
package co.torrolia.android.entities.backup

enum class BackupFailureReason {
    notAuthenticated,
    userDeclinedToChangeBackupDevice,
    freeMemberWithNoTimelineProjects,
    serviceError,
    emailNotVerified,
    noCurrentActivity
}
