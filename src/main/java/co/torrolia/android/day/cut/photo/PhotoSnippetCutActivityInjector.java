/*
 * Static setter that stores a PhotoCutPresenter in PhotoSnippetCutActivity's presenter field.
 */
package co.torrolia.android.day.cut.photo;

public final class PhotoSnippetCutActivityInjector {
  public static void injectPresenter(
      PhotoSnippetCutActivity instance, PhotoCutPresenter presenter) {
    instance.presenter = presenter;
  }
}
