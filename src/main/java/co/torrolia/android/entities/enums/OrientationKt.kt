/*
 * Maps each Orientation2 value onto the matching Orientation constant, one to one.
 */
package co.torrolia.android.entities.enums

import co.torrolia.android.googlephotos.library.model.Orientation2

fun Orientation2.toOrientation() = when (this) {
    Orientation2.Landscape -> Orientation.landscape
    Orientation2.Portrait -> Orientation.portrait
    Orientation2.Square -> Orientation.square
}
