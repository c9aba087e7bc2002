/*
 * Network reachability: not reachable, reachable over WWAN, or reachable over Wi-Fi.
 */
package co.torrolia.android.backup.engine;

public enum NetworkStatus {
    NotReachable,
    ReachableViaWWAN,
    ReachableViaWiFi,
}
