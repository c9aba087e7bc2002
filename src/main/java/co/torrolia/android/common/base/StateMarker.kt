package co.torrolia.android.common.base

/**
 * Marker for state classes, allowing generic
 * operations on them, see [observeProperty]
 */
interface StateMarker
