/*
 * LiveData of NetworkStatus that reads the status directly when it gains active observers, then
 * registers a callback for internet-capable networks. Each callback event recomputes the status
 * from the active network and posts it. The callback is unregistered once no observer is active.
 */
package co.torrolia.android.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import co.torrolia.android.common.ktx.isAtLeastMarshmallow

/**
 * The device's network status, updated while the LiveData has active observers.
 */
class ConnectionLiveData(context: Context) : LiveData<NetworkStatus>() {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Callbacks arrive off the main thread, so they use postValue; each recomputes from the active
     * network instead of using the network passed in.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            postValue(currentStatus())
        }

        override fun onLost(network: Network) {
            postValue(currentStatus())
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            postValue(currentStatus())
        }
    }

    override fun onActive() {
        super.onActive()
        // onActive runs on the main thread, so setting value directly gives observers the current
        // status before any callback fires.
        value = currentStatus()
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    override fun onInactive() {
        super.onInactive()
        // This pairs with the registration in onActive, so the same callback object is not
        // registered twice.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * From Marshmallow on, an active network with capabilities counts as connected; before, the
     * active network must report itself connected.
     */
    @Suppress("DEPRECATION")
    private fun currentStatus(): NetworkStatus {
        val type = connectivityManager.resolveNetworkType()
        val isConnected = if (isAtLeastMarshmallow()) {
            type != NetworkType.Unknown
        } else {
            connectivityManager.activeNetworkInfo?.isConnected == true
        }
        return NetworkStatus(isConnected, type)
    }
}
