package co.torrolia.android.date

import android.content.Context
import android.net.ConnectivityManager
import co.torrolia.android.backup.engine.NetworkStatus
import co.torrolia.android.common.ktx.isAtLeastMarshmallow
import co.torrolia.android.common.network.NetworkType
import co.torrolia.android.common.network.resolveNetworkType

object NetworkStatusChecker {

    /**
     * Wi-Fi, and any other unmetered transport such as Ethernet, counts as Wi-Fi; cellular and
     * other metered transports count as WWAN.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getStatus(context: Context): NetworkStatus {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val type = connectivityManager.resolveNetworkType()
        // Before Marshmallow the active network may still be connecting.
        if (!isAtLeastMarshmallow() && connectivityManager.activeNetworkInfo?.isConnected != true) {
            return NetworkStatus.NotReachable
        }
        return when (type) {
            NetworkType.Wifi -> NetworkStatus.ReachableViaWiFi
            NetworkType.Cellular -> NetworkStatus.ReachableViaWWAN
            NetworkType.Other ->
                if (connectivityManager.isActiveNetworkMetered) NetworkStatus.ReachableViaWWAN
                else NetworkStatus.ReachableViaWiFi
            NetworkType.Unknown -> NetworkStatus.NotReachable
        }
    }
}
