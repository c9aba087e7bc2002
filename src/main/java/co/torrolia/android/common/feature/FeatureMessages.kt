/*
 * Errors that are not SplitInstallError make the lookup null, as do codes not listed, so callers
 * must handle having no message.
 */
package co.torrolia.android.common.feature

import androidx.annotation.StringRes
import co.torrolia.android.common.R

// Maps SplitInstallManager error codes to user-facing messages.
@get:StringRes
val InstallStatus.Error.errorRes: Int? get() = (error as? FeatureInstallError.SplitInstallError).let {
    when(it?.code) {
        -100 -> R.string.feature_error_google_error
        -10 -> R.string.feature_error_storage
        -6 -> R.string.feature_error_network
        -2, -7, -5 -> R.string.feature_error_device
        else -> null
    }
}
