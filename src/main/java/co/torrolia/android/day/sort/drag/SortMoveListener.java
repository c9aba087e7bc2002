/*
 * Callback receiving a move from one list position to another.
 */
package co.torrolia.android.day.sort.drag;

public interface SortMoveListener {

    void onMove(int fromPosition, int toPosition);
}
