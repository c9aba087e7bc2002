/*
 * Lets a view holder react when a drag on it starts and ends.
 */
package co.torrolia.android.day.sort.drag

interface Draggable {

    fun onDragStart()

    fun onDragEnd()

}
