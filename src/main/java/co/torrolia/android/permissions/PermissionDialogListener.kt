package co.torrolia.android.permissions

/**
 * Callbacks a permission dialog uses to pass the chosen action to its host.
 */
interface PermissionDialogListener {
    fun requestPermission()
    fun openSettings()
}
