package co.torrolia.android.common.feature

/**
 * Subtypes of Throwable, so they can be logged and carried in InstallStatus.Error. The private
 * constructor limits subtypes to the two nested here.
 */
sealed class FeatureInstallError private constructor(
    override val message: String,
    override val cause: Throwable,
) : Throwable() {

    /**
     * Only a numeric code is available here, so a cause is built from it.
     */
    class SplitInstallError(feature: FeatureModule, val code: Int) :
        FeatureInstallError(
            "SplitInstallManager failed to install $feature with error code: $code",
            Throwable("Install failed with code $code")
        )

    class RequestFailure(feature: FeatureModule, cause: Throwable) :
        FeatureInstallError("Error requesting $feature module install", cause)
}
