package co.torrolia.android.backup;

import f.a.b;

/**
 * Creates the presenter with empty fields, which the injector fills in afterwards.
 */
public final class RestorePresenterFactory implements b<RestorePresenter> {
  public static RestorePresenter create() {
    return new RestorePresenter();
  }
}
