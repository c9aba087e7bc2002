/*
 * Implemented by types that expose a name as a string.
 */
package co.torrolia.android.common.events

interface Named {
    val name: String
}
