package co.torrolia.android.day.cut.video;

import co.torrolia.android.widget.SnackbarHelper;

/**
 * Sets the activity's package-private fields; the component runs it before onCreate uses them.
 */
public final class VideoSnippetCutActivityInjector {
  public static void injectPresenter(VideoSnippetCutActivity instance, VideoSnippetCutPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectCaptionView(VideoSnippetCutActivity instance, SnackbarHelper captionView) {
    instance.captionView = captionView;
  }

  public static void injectCutController(VideoSnippetCutActivity instance, SnippetLengthOptions cutController) {
    instance.cutController = cutController;
  }
}
