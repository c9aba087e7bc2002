package co.torrolia.android.copypaste;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.MainApplication;
import co.torrolia.android.common.feature.FeatureChecker;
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
import co.torrolia.android.mashing.engine.MashingControllerNew;
import co.torrolia.android.mashing.music.assets.MusicCatalog;
import co.torrolia.android.mashing.music.assets.MusicOption;
import co.torrolia.android.progress.SnippetVideoProcessor;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.disposables.a;
import io.reactivex.s;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;
import org.joda.time.base.AbstractInterval;

/**
 * Turns a project's snippets into a SnippetListInfo for the mashing screen and passes start,
 * orientation and preference calls on to the engine, session and stores. setListener must run
 * before mashFreestyle or mashTimeline, because the bound reference listener::onSnippetsLoaded
 * throws NullPointerException at once if listener is null.
 */
public class MashingViewContract {

    private MashingControllerNew mashingEngine;
    private SnippetVideoProcessor mashingSession;
    private ProjectManager projectRepository;
    private AppPreferences preferencesStore;
    private SnippetVideoMetadataStore metadataRepository;
    private SnippetMetadataStore snippetRepository;
    private TimelineStore timelineRepository;
    private FeatureRepository featureRepository;
    private MashingListener listener;
    private SchedulerProvider schedulerProvider;
    private a disposables = new a();

    public MashingViewContract(SchedulerProvider schedulerProvider,
                               ProjectManager projectRepository,
                               TimelineStore timelineRepository,
                               SnippetVideoMetadataStore metadataRepository,
                               SnippetVideoProcessor mashingSession,
                               MashingControllerNew mashingEngine,
                               AppPreferences preferencesStore,
                               SnippetMetadataStore snippetRepository,
                               FeatureRepository featureRepository) {
        this.schedulerProvider = schedulerProvider;
        this.projectRepository = projectRepository;
        this.timelineRepository = timelineRepository;
        this.metadataRepository = metadataRepository;
        this.mashingSession = mashingSession;
        this.mashingEngine = mashingEngine;
        this.preferencesStore = preferencesStore;
        this.snippetRepository = snippetRepository;
        this.featureRepository = featureRepository;
    }

    public void setListener(MashingListener listener) {
        this.listener = listener;
    }

    // Main public methods

    void mashFreestyle(Integer projectId, Orientation orientation, FilterParams params, boolean addBranding) {
        mashingSession.reset();
        disposables.e();
        disposables.c(loadFreestyleSnippets(projectId)
                .i(snippets -> prepareFreestyleSnippets(projectId, snippets, params))
                .i(snippets -> mashingSession.processSnippets(snippets, orientation)
                        .c(toListInfo(snippets, addBranding)))
                .o(schedulerProvider.io())
                .t(schedulerProvider.mainThread())
                .r(listener::onSnippetsLoaded, this::onProcessError));
    }

    /**
     * Unlike freestyle, this filters by date instead of a custom filter, and the direction is
     * applied inside filterFavorites.
     */
    void mashTimeline(Integer projectId, Orientation orientation, FilterParams params, boolean addBranding) {
        mashingSession.reset();
        disposables.e();
        disposables.c(loadTimelineSnippets(projectId)
                .i(snippets -> prepareTimelineSnippets(projectId, snippets, params))
                .i(snippets -> mashingSession.processSnippets(snippets, orientation)
                        .c(toListInfo(snippets, addBranding)))
                .o(schedulerProvider.io())
                .t(schedulerProvider.mainThread())
                .r(listener::onSnippetsLoaded, this::onProcessError));
    }

    void startMashing(Integer projectId, MashingState state, File musicTrack) {
        com.flurry.android.FlurryAgent.logEvent("Mashing: Mashing started");
        mashingEngine.start(projectId, state, musicTrack);
    }

    void resetMashing() {
        disposables.e();
        mashingSession.cancel();
    }

    public void setOrientation(Orientation orientation) {
        mashingSession.notifyOrientation(orientation);
    }

    /**
     * Changes the caller's object. With music disabled, the option becomes the catalog's no-music
     * option before storing, so this method never stores a track choice while music is off.
     */
    public void savePreferences(MashingPreferences preferences, Integer projectId) {
        if (!FeatureChecker.isMusicEnabled(featureRepository)) {
            preferences.getMusicParams().setOption(MusicCatalog.INSTANCE.getNoOption());
        }
        preferencesStore.setMashingPreferences(preferences, projectId);
    }

    // Loading snippets

    private s<List<Snippet>> loadFreestyleSnippets(Integer projectId) {
        // The project must be a FreestyleProject; any other type throws ClassCastException.
        return s.c(emitter -> emitter.onSuccess(((FreestyleProject) getProject(projectId)).copySnippetDicts()));
    }

    private s<List<Snippet>> loadTimelineSnippets(Integer projectId) {
        return s.c(emitter -> emitter.onSuccess(timelineRepository.getTimelineSnippets(projectId)));
    }

    // Preparing snippets for mashing

    private s<List<Snippet>> prepareFreestyleSnippets(Integer projectId, List<Snippet> snippets, FilterParams params) {
        return s.m(applyCustomFilter(snippets, params.getFilterSelection()))
                .n(list -> filterPrivate(projectId, list, params))
                .n(list -> applyDirection(list, params));
    }

    private s<List<Snippet>> prepareTimelineSnippets(Integer projectId, List<Snippet> snippets, FilterParams params) {
        return s.m(filterByDate(projectId, snippets, params.getFilterSelection()))
                .n(list -> filterPrivate(projectId, list, params))
                .n(list -> filterFavorites(projectId, list, params));
    }

    /**
     * ALL returns the input list itself. A custom selection ignores the interval and keeps only
     * snippets that selectionContains accepts. A mode without a case below and without a custom
     * selection leaves interval null, so the result is empty.
     */
    private List<Snippet> filterByDate(Integer projectId, List<Snippet> snippets, FilterSelection filterSelection) {
        FilterMode filterMode = filterSelection.getFilterMode();
        if (filterMode == FilterMode.ALL) {
            return snippets;
        }
        AbstractInterval interval = null;
        switch (filterMode) {
            case THIS_WEEK:
                // Runs from Monday of the current week to today. On a Monday both ends are today,
                // and only the end check below admits that day.
                interval = new Interval(startOfToday().withDayOfWeek(DateTimeConstants.MONDAY), startOfToday());
                break;
            case LAST_WEEK:
                // Monday through Sunday of the previous week, since Joda weeks start on Monday.
                interval = new Interval(startOfToday().minusWeeks(1).withDayOfWeek(DateTimeConstants.MONDAY),
                        startOfToday().minusWeeks(1).withDayOfWeek(DateTimeConstants.SUNDAY));
                break;
            case THIS_MONTH:
                // Both bounds are at start of day, so the last day of the month gets in only
                // through the end check below.
                interval = new Interval(startOfToday().dayOfMonth().withMinimumValue(),
                        startOfToday().dayOfMonth().withMaximumValue());
                break;
            case LAST_MONTH:
                interval = new Interval(startOfToday().minusMonths(1).dayOfMonth().withMinimumValue(),
                        startOfToday().minusMonths(1).dayOfMonth().withMaximumValue());
                break;
            case YEAR:
                // January 1 through December 31 of the selected year.
                interval = new Interval(startOfToday().withYear(filterSelection.getYear()).dayOfYear().withMinimumValue(),
                        startOfToday().withYear(filterSelection.getYear()).dayOfYear().withMaximumValue());
                break;
        }
        List<Snippet> filtered = new ArrayList<>();
        for (Snippet snippet : snippets) {
            if (filterSelection.isCustomSelection()) {
                if (filterSelection.selectionContains(snippet)) {
                    filtered.add(snippet);
                }
            } else if (interval != null) {
                // Truncated to start of day so it compares against the day-aligned bounds.
                DateTime date = timelineRepository.getTimelineDay(projectId, snippet).getDate().withTimeAtStartOfDay();
                // Joda intervals exclude their end, so the equality check adds the final day. For
                // example, THIS_MONTH in a 30-day month still keeps day 30.
                if (interval.contains(date) || interval.getEnd().equals(date)) {
                    filtered.add(snippet);
                }
            }
        }
        return filtered;
    }

    private s<SnippetListInfo> toListInfo(List<Snippet> snippets, boolean addBranding) {
        return s.c(emitter -> emitter.onSuccess(buildSnippetListInfo(snippets, addBranding)));
    }

    private DateTime startOfToday() {
        return new DateTime().withTimeAtStartOfDay();
    }

    /**
     * Logs with no extra params and tells the listener; nothing is retried here.
     */
    private void onProcessError(Throwable throwable) {
        Logger.logExceptionWithParams("Process snippets failed", throwable, null);
        listener.onLoadFailed();
    }

    /**
     * One metadata lookup per snippet, keeping order. When private videos are included, the input
     * list is returned itself.
     */
    private List<Snippet> filterPrivate(Integer projectId, List<Snippet> snippets, FilterParams params) {
        if (params.isIncludePrivateVideos()) {
            return snippets;
        }
        List<Snippet> filtered = new ArrayList<>();
        for (Snippet snippet : snippets) {
            if (!snippetRepository.getMetadata(snippet.getKey(), projectId).isPrivate()) {
                filtered.add(snippet);
            }
        }
        return filtered;
    }

    /**
     * Reverses the given list in place rather than a copy. Any other direction leaves it
     * unchanged.
     */
    private List<Snippet> applyDirection(List<Snippet> snippets, FilterParams params) {
        if (params.getMashingDirection() == MashingDirection.BACKWARD) {
            Collections.reverse(snippets);
        }
        return snippets;
    }

    /**
     * Modes other than CUSTOM pass the list through; freestyle has no date filter.
     */
    private List<Snippet> applyCustomFilter(List<Snippet> snippets, FilterSelection filterSelection) {
        if (filterSelection.getFilterMode() != FilterMode.CUSTOM) {
            return snippets;
        }
        return filterSelection.filterSnippets(snippets);
    }

    /**
     * With favorites only, a snippet survives only if it equals its day's favorite. Direction is
     * applied here because the timeline chain has no applyDirection step, and it reverses the new
     * list, not the input.
     */
    private List<Snippet> filterFavorites(Integer projectId, List<Snippet> snippets, FilterParams domainInput) {
        List<Snippet> filterSnippets = new ArrayList<>();
        for (Snippet snippet : snippets) {
            TimelineDay day = timelineRepository.getTimelineDay(projectId, snippet);
            if (!domainInput.isFavoriteVideosOnly()) {
                filterSnippets.add(snippet);
            } else if (snippet.equals(day.getFavoriteSnippet())) {
                filterSnippets.add(snippet);
            }
        }
        if (domainInput.getMashingDirection() == MashingDirection.BACKWARD) {
            Collections.reverse(filterSnippets);
        }
        return filterSnippets;
    }

    /**
     * Every snippet adds duration through getMetadataOrDefault. The crop counts need
     * getMetadataById, so snippets without that metadata count in neither total. A null media file
     * adds 0 bytes, and branding adds duration only.
     */
    SnippetListInfo buildSnippetListInfo(List<Snippet> snippets, boolean addBranding) {
        int countToCrop4x3 = 0;
        int countToCrop16x9 = 0;
        long totalDuration = 0;
        long totalSize = 0;
        for (Snippet snippet : snippets) {
            SnippetVideoMetadata metadata = metadataRepository.getMetadataOrDefault(snippet.getKey());
            totalDuration += metadata.getDuration();
            File mediaFile = metadata.getMediaFile();
            totalSize += mediaFile == null ? 0 : mediaFile.length();
            SnippetVideoMetadata snippetVideoMetadata1 = metadataRepository.getMetadataById(snippet.getKey());
            if (snippetVideoMetadata1 != null) {
                // 1920x1080 gives 1.778 and lands in countToCrop4x3, the portrait total. 1080x1920
                // gives 0.5625 and 1440x1080 gives 1.333, and both land in countToCrop16x9. A zero
                // height gives Infinity, which also counts towards countToCrop16x9, while 0/0
                // gives NaN and counts in neither.
                double snippetAspectRatio = (double) snippetVideoMetadata1.getWidth() / snippetVideoMetadata1.getHeight();

                // Ratios near 16:9 count towards the portrait crop, all others towards the landscape crop
                if (!(snippetAspectRatio <= 1.6777777777777776) && !(snippetAspectRatio >= 1.8777777777777778)) {
                    if (snippetAspectRatio <= 0.4625 || snippetAspectRatio >= 0.6625) {
                        countToCrop4x3++;
                    }
                } else {
                    countToCrop16x9++;
                }
            }
        }
        if (addBranding) {
            SnippetVideoMetadata brandingMetadata = metadataRepository.getBrandingMetadata();
            totalDuration += brandingMetadata.getDuration();
        }
        SnippetListInfo snippetListInfo = new SnippetListInfo();
        snippetListInfo.setSnippets(snippets);
        snippetListInfo.setTotalDuration(totalDuration);
        snippetListInfo.setCountOfSnippetsToCropForPortraitMash(countToCrop4x3);
        snippetListInfo.setCountOfSnippetsToCropForLandscapeMash(countToCrop16x9);
        snippetListInfo.setTotalSizeOfAllSnippets(totalSize);
        return snippetListInfo;
    }

    // Misc

    public FilterSelection defaultFilterSelection(Integer projectId) {
        // No years gives ALL. Otherwise the year is whichever one getYearsWithVideos lists first.
        List<Integer> yearsWithVideos = timelineRepository.getYearsWithVideos(getProject(projectId));
        if (yearsWithVideos.isEmpty()) {
            return new FilterSelection(FilterMode.ALL);
        }
        return new FilterSelection(FilterMode.YEAR, yearsWithVideos.get(0));
    }

    public Project getProject(Integer projectId) {
        return projectRepository.findProjectById(projectId);
    }

    /**
     * Null-safe way of loading mashing preferences.
     */
    public MashingPreferences getMashingPreferences(Integer projectId) {
        // Without an active subscription, stored preferences are ignored and defaults are
        // returned.
        if (!MainApplication.getInstance().getSessionState().hasActiveSubscription()) {
            return new MashingPreferences();
        }
        MashingPreferences preferences = preferencesStore.getMashingPreferences(projectId);
        if (preferences == null) {
            return new MashingPreferences();
        }
        MusicOption musicOption = preferences.getMusicParams().getOption();
        // Any option not found in MusicCatalog is replaced by the no-music option. The change is
        // on the returned object only and is not written back here.
        boolean containsSubscribedMusic = !MusicCatalog.INSTANCE.containsOption(musicOption);
        if (!FeatureChecker.isMusicEnabled(featureRepository) || containsSubscribedMusic) {
            preferences.getMusicParams().setOption(MusicCatalog.INSTANCE.getNoOption());
        }
        return preferences;
    }

    interface MashingListener {

        void onSnippetsLoaded(SnippetListInfo snippetListInfo);

        void onLoadFailed();

    }

}
