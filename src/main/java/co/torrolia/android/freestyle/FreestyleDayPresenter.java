/*
 * Does the data work for the single-snippet freestyle screen. It builds FreestyleDayViewState from
 * the project store and metadata store, and writes date, location, privacy and delete changes back
 * to the stores. Change methods edit the view state's MetadataObject in place before persisting,
 * so the fragment reloads afterwards. Sharing exports the snippet off the main thread and reports
 * to the ShareListener set by attachView. dispose cancels pending exports.
 */
package co.torrolia.android.freestyle;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.di2.BooleanExtensionsKt;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;

import com.google.common.collect.ImmutableMap;

import java.io.File;

import org.joda.time.DateTime;

public class FreestyleDayPresenter {

  /**
   * Holds share subscriptions. clear lets the same container be reused after dispose.
   */
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private ShareListener shareListener;
  private SchedulerProvider schedulers;

  private final SnippetCutter exporter;
  private final ProjectManager projectRepository;
  private final TimelineStore snippetRepository;
  private final SnippetMetadataStore metadataRepository;
  private final AppPreferences preferences;

  public FreestyleDayPresenter(SnippetCutter exporter,
      ProjectManager projectRepository,
      TimelineStore snippetRepository,
      SnippetMetadataStore metadataRepository,
      SchedulerProvider schedulerProvider,
      AppPreferences preferences) {
      this.exporter = exporter;
      this.projectRepository = projectRepository;
      this.snippetRepository = snippetRepository;
      this.metadataRepository = metadataRepository;
      this.schedulers = schedulerProvider;
      this.preferences = preferences;
  }

  public void attachView(ShareListener shareListener) {
    this.shareListener = shareListener;
  }

  void dispose() {
    disposables.clear();
  }

  void shareSnippet(FreestyleDayViewState viewState) {
    Snippet snippet = viewState.getSnippet();
    MetadataObject metaData = viewState.getMetadata();
    // Export runs on the io scheduler and results come back on the main thread. attachView must
    // have set shareListener before this runs.
    io.reactivex.disposables.Disposable disposable = exporter.prepareCookedFile(snippet, metaData)
        .observeOn(schedulers.mainThread())
        .subscribeOn(schedulers.io())
        .subscribe(shareListener::onShareReady, this::onShareError);
    disposables.add(disposable);
  }

  private void onShareError(Throwable throwable) {
    Logger.logExceptionWithParams("Failed to generate snippet to share", throwable, null);
    // Logs the failure, then tells the view so it can dismiss its dialog.
    shareListener.onShareFailed();
  }

  void moveSnippet(FreestyleDayViewState viewState, int snippetIndex) {
    // Removes the snippet at the given index from the project found by the view state's id.
    projectRepository.deleteSnippet(
        snippetIndex,
        findProject(viewState.getProjectId())
    );
  }

  FreestyleDayViewState createViewState(Integer projectId, int snippetIndex) {
    FreestyleProject project = findProject(projectId);
    // The index must be valid in the project. Metadata is looked up by the snippet's key and the
    // project's own id.
    Snippet snippet = project.snippetDictionaryAtIndex(snippetIndex);
    MetadataObject metadata = metadataRepository.getMetadata(
            snippet.getKey(),
            project.getProjectID()
    );
    return new FreestyleDayViewState(
        projectId,
        snippet,
        metadata
    );
  }

  File getSnippetFile(FreestyleDayViewState viewState) {
    return projectRepository.getThumbnailFile(
        viewState.getSnippet(),
        viewState.getProjectId()
    );
  }

  public void changeDate(FreestyleDayViewState viewState, DateTime date) {
    String dateKey = TimeFormats.formatIsoDate(date);
    // Same formatted key means the same day, so nothing is written. The month and year text is
    // only updated on a real change.
    boolean hasNoChange = dateKey.equals(viewState.getMetadata().getDateKey());
    if (hasNoChange) {
      return;
    }
    MetadataObject metadataObject = viewState.getMetadata();
    metadataObject.setDateKey(dateKey);

    String monthYear = TimeFormats.formatMonthYear(date);
    metadataObject.setDateText(monthYear);
    Snippet snippet = viewState.getSnippet();
    snippetRepository.updateSnippetMetadata(
        viewState.getMetadata(),
        snippet,
        findProject(viewState.getProjectId())
    );
  }

  void acknowledgePrivateInfo() {
    preferences.setHasShownPrivateSnippetsTooltip(true);
  }

  /**
   * Returns Unit so it can serve as a Kotlin function lambda, as the dialog dismiss listener does.
   */
  kotlin.Unit resetPreferences() {
    preferences.clearPrivateSnippetsInfoDialog();
    return kotlin.Unit.INSTANCE;
  }

  boolean isSnippetLocked(FreestyleDayViewState viewState) {
    // A snippet that is only available in cooked form counts as locked.
    return projectRepository.isCookedOnly(viewState.getSnippet());
  }

  void togglePrivate(int projectId, FreestyleDayViewState viewState) {
    MetadataObject metadata = viewState.getMetadata();
    boolean isPrivateOld = metadata.isPrivate();
    boolean isPrivateNew = !isPrivateOld;
    // Flips the flag in place, so the caller's view state already holds the new value before it is
    // stored.
    metadata.setPrivate(isPrivateNew);
    metadataRepository.putMetadata(metadata, viewState.getSnippet().getKey(), projectId);
    com.flurry.android.FlurryAgent.logEvent("Snippet - isPrivate changed",
            ImmutableMap.of(
                    "Project type", "Freestyle",
                    "Private", BooleanExtensionsKt.yesNo(metadata.isPrivate())
            )
    );
  }

  void changeLocation(FreestyleDayViewState viewState, int key, String locationName) {
    Snippet snippet = viewState.getSnippet();
    MetadataObject meta = viewState.getMetadata();
    // Unchanged text returns early without a store write. The key parameter is not used.
    if (locationName.equals(meta.getLocationName())) {
      return;
    }
    meta.setLocationName(locationName);
    snippetRepository.updateSnippetMetadata(
        meta,
        snippet,
        findProject(viewState.getProjectId())
    );
  }

  public FreestyleProject findProject(Integer projectId) {
    // The cast assumes the id belongs to a freestyle project, otherwise it throws
    // ClassCastException.
    return (FreestyleProject) projectRepository.findProjectById(projectId);
  }

  boolean hasSnippetAt(FreestyleDayViewState viewState, int key) {
    return exporter.hasPendingKey(viewState.getProjectId(), key);
  }

  boolean shouldShowPrivateInfo() {
    return preferences.shouldShowPrivateSnippetsInfo();
  }

  boolean canShowMoreOptions(FreestyleDayViewState viewState) {
    // True only before the tooltip was acknowledged and when a snippet is loaded.
    return !preferences.hasShownPrivateSnippetsTooltip() && viewState.getSnippet() != null;
  }

  interface ShareListener {
    void onShareFailed();

    void onShareReady(File cookedFileUri);
  }
}
