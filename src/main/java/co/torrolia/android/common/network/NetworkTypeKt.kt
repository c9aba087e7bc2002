/*
 * Maps the device's active network to a NetworkType using the capabilities API, with a fallback
 * for older releases.
 */
package co.torrolia.android.common.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import co.torrolia.android.common.ktx.isAtLeastMarshmallow

/**
 * The suppression covers activeNetworkInfo and the TYPE_ constants on the fallback path.
 */
@Suppress("DEPRECATION")
fun ConnectivityManager.resolveNetworkType(): NetworkType {
    if (isAtLeastMarshmallow()) {
        val network = activeNetwork
        val networkCapabilities = getNetworkCapabilities(network)

        networkCapabilities?.let {
            return when {
                // Wifi is checked first, so a network with both Wifi and cellular transports
                // reports Wifi.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                    NetworkType.Wifi
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                    NetworkType.Cellular
                else -> NetworkType.Other
            }
        } ?: run {
            // Capabilities are null when there is no active network, so the result is Unknown
            // rather than Other.
            return NetworkType.Unknown
        }
    } else {
        val activeNetwork = activeNetworkInfo
        activeNetwork?.let {
            return when (it.type) {
                ConnectivityManager.TYPE_WIFI -> NetworkType.Wifi
                ConnectivityManager.TYPE_MOBILE -> NetworkType.Cellular
                else -> NetworkType.Other
            }
        } ?: run {
            return NetworkType.Unknown
        }
    }
}
