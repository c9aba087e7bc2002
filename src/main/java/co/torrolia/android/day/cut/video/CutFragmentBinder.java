/*
 * Assigns the given SnippetLengthOptions to a SnippetMegaSecondFragment's optionsLibrary field.
 */
package co.torrolia.android.day.cut.video;

public final class CutFragmentBinder {
    public static void bindController(SnippetMegaSecondFragment fragment, SnippetLengthOptions controller) {
        fragment.optionsLibrary = controller;
    }
}
