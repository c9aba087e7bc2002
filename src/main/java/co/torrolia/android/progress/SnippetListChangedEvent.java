package co.torrolia.android.progress;

/**
 * Event posted when the list of snippets being mashed has changed, so that its totals are computed again.
 */
public class SnippetListChangedEvent {
}
