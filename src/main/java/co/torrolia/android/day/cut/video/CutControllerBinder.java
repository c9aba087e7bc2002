/*
 * Assigns the given SnippetLengthOptions to a SnippetLengthFragment's optionsLibrary field.
 */
package co.torrolia.android.day.cut.video;

public final class CutControllerBinder {
    public static void bindController(SnippetLengthFragment fragment, SnippetLengthOptions controller) {
        fragment.optionsLibrary = controller;
    }
}
