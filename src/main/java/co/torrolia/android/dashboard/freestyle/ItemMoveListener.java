/*
 * Receives the from and to adapter positions of each drag step.
 */
package co.torrolia.android.dashboard.freestyle;

public interface ItemMoveListener {
    void onItemMove(int fromPosition,int toPosition);
}
