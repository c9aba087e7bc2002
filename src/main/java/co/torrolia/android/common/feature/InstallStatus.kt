/*
 * Models the states a feature module install can report as a closed set of cases. Downloading and
 * Installing carry a progress value through HasProgress. Pending, Error and Installed implement
 * the private Finished marker, which isFinished checks, so code outside the class cannot mark
 * other states as finished.
 */
package co.torrolia.android.common.feature

import com.google.android.play.core.splitinstall.SplitInstallSessionState

sealed class InstallStatus {

    interface HasProgress {
        val progress: Int
    }

    /**
     * Keeps the session state, which is needed to ask the user for confirmation.
     */
    data class RequiresConfirmation(val state: SplitInstallSessionState) : InstallStatus()
    data class Downloading(override val progress: Int) :
        InstallStatus(), HasProgress
    data class Installing(override val progress: Int) :
        InstallStatus(), HasProgress
    object Pending : InstallStatus(), Finished
    data class Error(val error: FeatureInstallError) : InstallStatus(), Finished
    object Installed : InstallStatus(), Finished

    /**
     * True only for Pending, Error and Installed.
     */
    val isFinished: Boolean
        get() = this is Finished

    private interface Finished
}
