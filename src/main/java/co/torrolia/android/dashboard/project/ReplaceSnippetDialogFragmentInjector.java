/*
 * Sets the dialog's snippetRepository field to the given TimelineStore, so the dialog can read
 * today's thumbnail files.
 */
package co.torrolia.android.dashboard.project;

import co.torrolia.android.projects.TimelineStore;

public final class ReplaceSnippetDialogFragmentInjector {

	public static void injectSnippetRepository(ReplaceSnippetDialogFragment replaceSnippetDialogFragment, TimelineStore snippetRepository) {
		replaceSnippetDialogFragment.snippetRepository = snippetRepository;
	}
}
