/*
 * Closed set of transport kinds that resolveNetworkType can report.
 */
package co.torrolia.android.common.network

sealed class NetworkType {
    object Wifi : NetworkType()
    object Cellular : NetworkType()
    object Unknown : NetworkType()
    object Other : NetworkType()
}
