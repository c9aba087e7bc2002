package co.torrolia.android.backup;

import dagger.internal.Factory;

/**
 * Creates the presenter with empty fields, which the injector fills in afterwards.
 */
public final class RestorePresenterFactory implements Factory<RestorePresenter> {
  public static RestorePresenter create() {
    return new RestorePresenter();
  }
}
