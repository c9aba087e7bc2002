/*
 * Stores a presenter in the activity's field from outside it.
 */
package co.torrolia.android.snippet;

public final class SnippetPlayerActivityInjector {
	public static void injectPresenter(SnippetPlayerActivity instance, SnippetPresenter presenter) {
		instance.presenter = presenter;
	}
}
