/*
 * The three possible shapes of an item's dimensions.
 */
package co.torrolia.android.googlephotos.library.model

sealed class Orientation2 {
    object Landscape : Orientation2()
    object Portrait : Orientation2()
    object Square : Orientation2()
}
