/*
 * Prepares the snippet list for a mash and hands it to the view: mashSnippets and mashFreestyle
 * each load a project's snippets on the io scheduler, narrow them by the filter parameters,
 * process the first and then all of them through the SnippetVideoProcessor, and deliver a
 * SnippetListInfo summary on the main thread. Each pipeline is held in a shared
 * CompositeDisposable that is cleared before a new one starts and by stop, so only the latest
 * request reports back. setView must be called first, because both pipelines report to the view.
 * It also loads and saves per-project mashing preferences, resetting the music option when music
 * assets are missing.
 */
package co.torrolia.android.mashing;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.MainApplication;
import co.torrolia.android.common.feature.FeatureCheckerKt;
import co.torrolia.android.common.feature.FeatureRepository;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.mashing.FilterMode;
import co.torrolia.android.entities.mashing.FilterParams;
import co.torrolia.android.entities.mashing.FilterSelection;
import co.torrolia.android.entities.mashing.MashingDirection;
import co.torrolia.android.entities.mashing.MashingPreferences;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.entities.mashing.SnippetListInfo;
import co.torrolia.android.mashing.engine.MashingController;
import co.torrolia.android.mashing.music.assets.MusicCatalog;
import co.torrolia.android.mashing.music.assets.MusicOption;
import co.torrolia.android.progress.SnippetVideoProcessor;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import static org.joda.time.DateTimeConstants.MONDAY;
import static org.joda.time.DateTimeConstants.SUNDAY;

public class MashingPresenter {
    private MashingView view;
    /**
     * Holds the one active load-and-process pipeline; cleared at the start of each mash request
     * and by stop, which disposes whatever was still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private SchedulerProvider schedulerProvider;
    private ProjectManager projectRepository;
    private TimelineStore timelineRepository;
    private SnippetVideoMetadataStore metadataRepository;
    private SnippetVideoProcessor mashingEngineController;
    private MashingController mashingEngine;
    private AppPreferences preferencesRepository;
    private SnippetMetadataStore snippetRepository;
    private FeatureRepository featureRepository;

    public MashingPresenter(SchedulerProvider schedulerProvider,
                            ProjectManager projectRepository,
                            TimelineStore timelineRepository,
                            SnippetVideoMetadataStore metadataRepository,
                            SnippetVideoProcessor mashingEngineController,
                            MashingController mashingEngine,
                            AppPreferences preferencesRepository,
                            SnippetMetadataStore snippetRepository,
                            FeatureRepository featureRepository) {
        this.schedulerProvider = schedulerProvider;
        this.projectRepository = projectRepository;
        this.timelineRepository = timelineRepository;
        this.metadataRepository = metadataRepository;
        this.mashingEngineController = mashingEngineController;
        this.mashingEngine = mashingEngine;
        this.preferencesRepository = preferencesRepository;
        this.snippetRepository = snippetRepository;
        this.featureRepository = featureRepository;
    }

    /**
     * Wraps the blocking timeline read so it runs on the scheduler the pipeline subscribes on, and
     * a thrown exception becomes an error that reaches onProcessFailed.
     */
    private Single<List<Snippet>> loadSnippets(Integer projectId) {
        return Single.create(emitter -> {
            List<Snippet> snippets = timelineRepository.getSnippets(projectId);
            emitter.onSuccess(snippets);
        });
    }

    /**
     * Receives the already filtered list: the first snippet is sent for processing at once and
     * reported as selected; an empty list reports null and processes nothing.
     */
    private void onSnippetsLoaded(List<Snippet> snippets) {
        Snippet currentSnippet = null;
        if (!snippets.isEmpty()) {
            currentSnippet = snippets.get(0);
            mashingEngineController.processSnippet(currentSnippet);
        }
        view.onSnippetSelected(currentSnippet);
    }

    /**
     * Terminal error path of both mash pipelines: logs the throwable and tells the view, with no
     * retry.
     */
    private void onProcessFailed(Throwable throwable) {
        Logger.logExceptionWithParams("Process snippets failed", throwable, null);
        view.onError();
    }

    /**
     * Midnight of the current day in the default time zone, the anchor for every date interval
     * below.
     */
    private DateTime startOfToday() {
        return new DateTime().withTimeAtStartOfDay();
    }

    /**
     * Reverses the given list in place for BACKWARD and returns the same object, so the caller's
     * list changes too.
     */
    private List<Snippet> applyDirection(List<Snippet> snippets, FilterParams params) {
        if (params.getMashingDirection() == MashingDirection.BACKWARD) {
            Collections.reverse(snippets);
        }

        return snippets;
    }

    /**
     * Only CUSTOM mode narrows the list here, through the selection's own filter; every other mode
     * passes it through.
     */
    private List<Snippet> applyCustomFilter(List<Snippet> snippets, FilterSelection filterSelection) {
        if (filterSelection.getFilterMode() != FilterMode.CUSTOM) {
            return snippets;
        }
        return filterSelection.filterSnippets(snippets);
    }

    /**
     * When private videos are excluded this does one metadata lookup per snippet and returns a new
     * list.
     */
    private List<Snippet> filterPrivate(Integer projectId, List<Snippet> snippets, FilterParams params) {
        if (params.isIncludePrivateVideos()) {
            return snippets;
        }
        List<Snippet> filteredSnippets = new ArrayList<>();
        for (Snippet snippet : snippets) {
            if (!snippetRepository.getMetadata(snippet.getKey(), projectId).isPrivate()) {
                filteredSnippets.add(snippet);
            }
        }
        return filteredSnippets;
    }

    /**
     * Keeps every snippet unless favorites-only is set, when a snippet survives only if it equals
     * its day's favorite; it also applies the BACKWARD reversal, the only reordering on the date
     * path.
     */
    private List<Snippet> filterFavorites(Integer projectId, List<Snippet> snippets, FilterParams params) {
        List<Snippet> filteredSnippets = new ArrayList<>();
        for (Snippet snippet : snippets) {
            TimelineDay timelineDay = timelineRepository.findDayContaining(projectId, snippet);

            if (!params.isFavoriteVideosOnly()) {
                filteredSnippets.add(snippet);
            } else if (snippet.equals(timelineDay.getFavoriteSnippet())) {
                filteredSnippets.add(snippet);
            }
        }
        if (params.getMashingDirection() == MashingDirection.BACKWARD) {
            Collections.reverse(filteredSnippets);
        }
        return filteredSnippets;
    }

    /**
     * Builds a midnight-to-midnight interval for the mode and keeps snippets whose day falls
     * inside it, end day included; ALL returns before any day lookups.
     */
    private List<Snippet> filterByDate(Integer projectId, List<Snippet> snippets, FilterSelection filterSelection) {
        FilterMode filterMode = filterSelection.getFilterMode();
        if (filterMode == FilterMode.ALL) {
            return snippets;
        }

        Interval selectedIntervalIso = null;
        switch (filterMode) {
            // On a Wednesday this spans Monday 00:00 to Wednesday 00:00, and Wednesday itself is
            // kept through the end check below.
            case THIS_WEEK:
                selectedIntervalIso = new Interval(startOfToday().withDayOfWeek(MONDAY), startOfToday());
                break;
            // Monday to Sunday of the previous ISO week, both at midnight, so all seven days
            // match.
            case LAST_WEEK:
                selectedIntervalIso = new Interval(startOfToday().minusWeeks(1).withDayOfWeek(MONDAY),
                        startOfToday().minusWeeks(1).withDayOfWeek(SUNDAY));
                break;
            // First to last day of this month at midnight; for a 30-day month, days 1 to 30.
            case THIS_MONTH:
                selectedIntervalIso = new Interval(startOfToday().dayOfMonth().withMinimumValue(),
                        startOfToday().dayOfMonth().withMaximumValue());
                break;
            case LAST_MONTH:
                selectedIntervalIso = new Interval(startOfToday().minusMonths(1).dayOfMonth().withMinimumValue(),
                        startOfToday().minusMonths(1).dayOfMonth().withMaximumValue());
                break;
            // First to last day of the selection's year; modes not listed here leave the interval
            // null.
            case YEAR:
                selectedIntervalIso = new Interval(startOfToday().withYear(filterSelection.getYear())
                        .dayOfYear().withMinimumValue(),
                        startOfToday().withYear(filterSelection.getYear())
                                .dayOfYear().withMaximumValue());
                break;
        }

        List<Snippet> filteredSnippets = new ArrayList<>();
        for (Snippet snippet : snippets) {
            // A custom selection takes precedence over any interval and tests membership directly,
            // with no day lookup.
            if (filterSelection.isCustomSelection()) {
                if (filterSelection.selectionContains(snippet)) {
                    filteredSnippets.add(snippet);
                }
            } else {
                // With no interval and no custom selection the snippet is dropped, so such a mode
                // yields an empty list.
                if (selectedIntervalIso != null) {
                    // Normalised to midnight so it can equal the interval's midnight end exactly.
                    DateTime timestamp = timelineRepository.findDayContaining(projectId, snippet).getDate().withTimeAtStartOfDay();

                    // the interval end is exclusive, so the last day is matched separately
                    if (selectedIntervalIso.contains(timestamp) || selectedIntervalIso.getEnd().equals(timestamp)) {
                        filteredSnippets.add(snippet);
                    }
                }
            }
        }
        return filteredSnippets;
    }

    /**
     * Defers createListInfo to subscription, which follows andThen, so the metadata reads happen
     * after processing completes.
     */
    private Single<SnippetListInfo> listInfoSingle(List<Snippet> snippets, boolean withBranding) {
        return Single.create(emitter ->
                emitter.onSuccess(createListInfo(snippets, withBranding)));
    }

    /**
     * Freestyle order: custom selection, then private filter, then direction.
     */
    private Single<List<Snippet>> filterCustomSnippets(Integer projectId, List<Snippet> snippets, FilterParams params) {
        return Single.just(applyCustomFilter(snippets, params.getFilterSelection()))
                .map(snippetList -> filterPrivate(projectId, snippetList, params))
                .map(snippetList -> applyDirection(snippetList, params));
    }

    /**
     * Timeline order: date range, then private filter, then favorites with direction; filterByDate
     * runs as soon as this method is called.
     */
    private Single<List<Snippet>> filterDateSnippets(Integer projectId, List<Snippet> snippets, FilterParams params) {
        return Single.just(filterByDate(projectId, snippets, params.getFilterSelection()))
                .map(snippetList -> filterPrivate(projectId, snippetList, params))
                .map(snippetList -> filterFavorites(projectId, snippetList, params));
    }

    /**
     * A missing or non-freestyle project makes this lambda throw, which Single.create turns into
     * an error for onProcessFailed.
     */
    private Single<List<Snippet>> loadFreestyleSnippets(Integer freestyleProjectId) {
        return Single.create(emitter -> {
            FreestyleProject fsProject = (FreestyleProject) getProject(freestyleProjectId);
            List<Snippet> snippets = fsProject.copySnippetDicts();
            emitter.onSuccess(snippets);
        });
    }

    /**
     * Runs synchronously and is not held in disposables, so stop does not affect a mash started
     * here.
     */
    void startMashing (Integer projectId, MashingState mashingState, File targetFile) {
        com.flurry.android.FlurryAgent.logEvent("Mashing: Mashing started");

        mashingEngine.start(projectId, mashingState, targetFile);
    }

    /**
     * Resetting the processor and clearing the old pipeline first keeps an earlier request's
     * results from reaching the view.
     */
    void mashFreestyle(Integer projectId, Orientation orientation, FilterParams params, boolean withBranding) {
        mashingEngineController.reset();

        disposables.clear();
        disposables.add(loadFreestyleSnippets(projectId)
                .flatMap(freestyles -> filterCustomSnippets(projectId, freestyles, params))
                .doOnSuccess(freestyles -> onSnippetsLoaded(freestyles))
                .flatMap(snippets -> mashingEngineController.processSnippets(snippets, orientation).andThen(listInfoSingle(snippets, withBranding)))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::onListInfoReady, throwable -> onProcessFailed(throwable)));
    }

    /**
     * Same pipeline as mashFreestyle, but reads the project's timeline snippets and filters them
     * by date, privacy and favorites.
     */
    void mashSnippets(Integer projectId, Orientation orientation, FilterParams params, boolean withBranding) {
        mashingEngineController.reset();

        disposables.clear();
        disposables.add(loadSnippets(projectId)
                .flatMap(snippets -> filterDateSnippets(projectId, snippets, params))
                .doOnSuccess(snippets -> onSnippetsLoaded(snippets))
                .flatMap(snippets -> mashingEngineController.processSnippets(snippets, orientation).andThen(listInfoSingle(snippets, withBranding)))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::onListInfoReady, throwable -> onProcessFailed(throwable)));
    }

    /**
     * Mutates the passed preferences to the no-music option when assets aren't installed, then
     * stores them for the project.
     */
    public void applyPreferences(MashingPreferences preferences, Integer projectId) {
        if (!FeatureCheckerKt.isMusicAssetsInstalled(featureRepository)) {
            preferences.getMusicParams().setOption(MusicCatalog.INSTANCE.getNoOption());
        }
        preferencesRepository.setMashingPreferences(preferences, projectId);
    }

    public void setView(MashingView view) {
        this.view = view;
    }

    void stop() {
        disposables.clear();
        mashingEngineController.cancel();
    }

    /**
     * Sums each snippet's duration and file size, and counts snippets whose aspect ratio is more
     * than 0.1 off 16:9 (1.778) for landscape or off 9:16 (0.5625) for portrait.
     */
    SnippetListInfo createListInfo(List<Snippet> snippets, boolean withBranding) {
        int cropLandscape = 0;
        int cropPortrait = 0;
        long totalDuration = 0;
        long sizeOfAllFiles = 0;

        for (Snippet snippet : snippets) {
            // Duration and size use the or-default lookup, while the aspect checks use
            // getMetadataById and skip snippets with no stored entry.
            SnippetVideoMetadata metadata = metadataRepository.getMetadataOrDefault(snippet.getKey());

            totalDuration += metadata.getDuration();

            File mediaFile = metadata.getMediaFile();
            // A null media file adds 0, and File.length also returns 0 for a path that does not
            // exist.
            sizeOfAllFiles += mediaFile == null ? 0 : mediaFile.length();
            SnippetVideoMetadata snippetMetadata = metadataRepository.getMetadataById(snippet.getKey());
            if (snippetMetadata != null) {
                // Example: 1920x1080 gives 1.778, inside the landscape band but above 0.6625, so
                // it counts only for portrait; 4:3 at 1.333 counts for both; height 0 gives
                // Infinity and counts for both.
                double aspectRatio = (double) snippetMetadata.getWidth() / snippetMetadata.getHeight();

                //if you use horizontal video camera then aspecct ration shoud be 1.7(7)
                if (aspectRatio <= 1.6777777777777776 || aspectRatio >= 1.8777777777777778) {
                    cropLandscape++;
                }
                if (aspectRatio <= 0.4625 || aspectRatio >= 0.6625) {
                    cropPortrait++;
                }
            }
        }

        // Branding adds its duration once; its file size is not included in the total.
        if (withBranding) {
            totalDuration += metadataRepository.getBrandingMetadata().getDuration();
        }

        SnippetListInfo listInfo = new SnippetListInfo();
        listInfo.setSnippets(snippets);
        listInfo.setTotalDuration(totalDuration);
        listInfo.setCountOfSnippetsToCropForPortraitMash(cropPortrait);
        listInfo.setCountOfSnippetsToCropForLandscapeMash(cropLandscape);
        listInfo.setTotalSizeOfAllSnippets(sizeOfAllFiles);
        return listInfo;
    }

    /**
     * Defaults to the first year the timeline store lists for the project, or to ALL when it lists
     * none.
     */
    public FilterSelection getDefaultFilterSelection(Integer projectId) {
        Project project = getProject(projectId);
        List<Integer> years = timelineRepository.getYears(project);
        if (years.isEmpty()) {
            return new FilterSelection(FilterMode.ALL);
        }
        return new FilterSelection(FilterMode.YEAR, years.get(0));
    }

    public Project getProject(Integer projectId) {
        return projectRepository.findProjectById(projectId);
    }

    /**
     * Without an active subscription a fresh default is returned and stored preferences are
     * ignored; otherwise a saved option not in the catalog, or any option when assets are missing,
     * becomes the no-music option.
     */
    public MashingPreferences loadPreferences(Integer projectId) {
        boolean hasActiveSubscription = MainApplication.getInstance().getSessionState().hasActiveSubscription();
        if (!hasActiveSubscription) {
            return new MashingPreferences();
        }

        MashingPreferences prefs = preferencesRepository.getMashingPreferences(projectId);
        if (prefs == null) {
            return new MashingPreferences();
        }

        MusicOption option = prefs.getMusicParams().getOption();
        boolean custom = !MusicCatalog.INSTANCE.containsOption(option);

        if (!FeatureCheckerKt.isMusicAssetsInstalled(featureRepository) || custom) {
            prefs.getMusicParams().setOption(MusicCatalog.INSTANCE.getNoOption());
        }

        return prefs;
    }

    /**
     * Callbacks the presenter drives: onSnippetSelected with the filtered list's first snippet,
     * then onListInfoReady on the main thread, or onError on failure.
     */
    interface MashingView {

        void onListInfoReady(SnippetListInfo listInfo);

        void onSnippetSelected(Snippet snippet);

        void onError();
    }
}
