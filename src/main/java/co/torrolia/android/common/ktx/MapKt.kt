/*
 * Returns a copy of the map with a default entry added.
 */
package co.torrolia.android.common.ktx

fun <K : Any, V> Map<K, V>.ensureKey(key: K, value: V): Map<K, V> {
    val map = toMutableMap()
    // A key already present is kept even if it maps to null. For {a=1}, ensureKey(a, 2) still
    // gives {a=1}.
    if (!map.containsKey(key)) {
        map[key] = value
    }
    return map.toMap()
}
