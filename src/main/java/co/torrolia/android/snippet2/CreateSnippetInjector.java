/*
 * Sets the dependencies of a CreateSnippetActivity by writing its package-visible fields directly,
 * one static setter per field. Each must be called before the activity's onCreate, which already
 * uses the presenter.
 */
package co.torrolia.android.snippet2;

import co.torrolia.android.audio.SoundEffectPlayer;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.widget.SnackbarHelper;

public final class CreateSnippetInjector {

    public static void setSnackbarHelper(CreateSnippetActivity instance, SnackbarHelper helper) {
        instance.snackbarHelper = helper;
    }

    public static void setPresenter(CreateSnippetActivity instance, CreateSnippetPresenter helper) {
        instance.presenter = helper;
    }

    public static void setSoundPlayer(CreateSnippetActivity instance, SoundEffectPlayer helper) {
        instance.soundPlayer = helper;
    }

    public static void setSnippetCutter(CreateSnippetActivity instance, SnippetCutter cutter) {
        instance.snippetCutter = cutter;
    }
}
