/*
 * Checks the device's Android API level.
 */
package co.torrolia.android.common.ktx

import android.os.Build

fun isAtLeastMarshmallow(): Boolean {
    return isSdkAtLeast(Build.VERSION_CODES.M)
}

fun isSdkAtLeast(sdk: Int): Boolean {
    return Build.VERSION.SDK_INT >= sdk
}
