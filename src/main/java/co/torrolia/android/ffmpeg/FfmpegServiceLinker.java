/*
 * Hands a SnippetCutter to an FfmpegEngineService by assigning the service's controller field.
 */
package co.torrolia.android.ffmpeg;

public final class FfmpegServiceLinker {

    public static void setCutter(FfmpegEngineService svc, SnippetCutter ctrl) {
        svc.controller = ctrl;
    }
}
