/*
 * Implemented by objects, such as an Activity, that hand out their component.
 */
package co.torrolia.android.di;

public interface ComponentProvider<C> {
  C getComponent();
}
