/*
 * Lists reasons for asking a permission; being Serializable, a value can be stored in an Intent or
 * Bundle.
 */
package co.torrolia.android.permissions

import java.io.Serializable

enum class PermissionRequestReason: Serializable {
    INDEXING_MEDIA,
    SELECTING_LOCAL_MEDIA,
}
