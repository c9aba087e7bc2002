/*
 * Pairs whether a network is connected with its transport type.
 */
package co.torrolia.android.common.network

data class NetworkStatus(val isConnected: Boolean, val type: NetworkType)
