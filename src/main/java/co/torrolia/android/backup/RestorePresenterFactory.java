/*
 * Dagger factory whose get and create both return a new RestorePresenter with every dependency
 * still unset.
 */
package co.torrolia.android.backup;

import dagger.internal.Factory;

public final class RestorePresenterFactory implements Factory<RestorePresenter> {
  @Override
  public RestorePresenter get() {
    return create();
  }

  public static RestorePresenter create() {
    return new RestorePresenter();
  }
}
