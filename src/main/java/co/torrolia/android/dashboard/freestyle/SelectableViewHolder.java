/*
 * Lets a cell change its look when a drag picks it up and when it is released.
 */
package co.torrolia.android.dashboard.freestyle;

public interface SelectableViewHolder {
  void onItemSelected();

  void onItemClear();
}
