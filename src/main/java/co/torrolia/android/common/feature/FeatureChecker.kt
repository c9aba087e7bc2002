/*
 * A module counts as installed when its name appears in SplitInstallManager.installedModules.
 */
package co.torrolia.android.common.feature

import com.google.android.play.core.splitinstall.SplitInstallManager

fun SplitInstallManager.isInstalled(feature: FeatureModule) =
    installedModules.contains(feature.name)

fun FeatureRepository.isMusicAssetsInstalled() =
    isInstalled(FeatureModule.FeatureId)
