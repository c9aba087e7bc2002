/*
 * Manages timeline and freestyle projects on top of injected stores: a project store, a timeline
 * store, two snippet metadata stores, a thumbnail hash cache, a file store and preferences.
 * Timeline content is delegated to the timeline store, which calls back into this class as its
 * listener. Freestyle snippets are edited here directly and then persisted through
 * saveFreestyleProject and saveProject. Changes are announced through postDataChange, which posts
 * an EventPayload on the default EventBus unless the suspended flag is set. The current project is
 * cached in a field and separately persisted by ID in the file store.
 */
package co.torrolia.android.projects;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.SchemaVersionWriter;
import co.torrolia.android.backup.events.EventPayload;
import co.torrolia.android.backup.events.OSEDataChangeType;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.ProfileStats;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.entities.states.BackupState;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import com.annimon.stream.Stream;
import com.annimon.stream.Optional;
import com.annimon.stream.Collectors;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class ProjectManager implements TimelineStore.Listener {
    private AppPreferences preferences;
    private AppFileStore storage;
    private MediaHashCache thumbnailCache;
    private ProjectStore projectRepository;
    private SnippetMetadataStore metadataStore;
    private SnippetVideoMetadataStore snippetKeyStore;

    /**
     * Filled lazily by getCurrentProject from getDefaultProject and cleared by removeProject when
     * that project is removed; setCurrentProject does not assign it.
     */
    private Project currentProject;
    private SessionStore backupController;
    private TimelineStore timelineManager;
    /**
     * While true, postDataChange drops every event; setSuspended also mirrors this value into the
     * stores' dirty and deferral flags.
     */
    private boolean suspended = false;

    public ProjectManager(
            AppPreferences preferences,
            AppFileStore storage,
            MediaHashCache thumbnailCache,
            ProjectStore projectRepository,
            SnippetMetadataStore metadataStore,
            SnippetVideoMetadataStore snippetKeyStore,
            TimelineStore timelineManager,
            SessionStore backupController) {
        this.preferences = preferences;
        this.storage = storage;
        this.thumbnailCache = thumbnailCache;
        this.projectRepository = projectRepository;
        this.metadataStore = metadataStore;
        this.snippetKeyStore = snippetKeyStore;
        this.backupController = backupController;
        this.timelineManager = timelineManager;
        // Registration lets timeline changes reach saveProject and postDataChange on this
        // instance.
        timelineManager.setListener(this);
    }

    /**
     * Keeps list order, so the first name the store reports as a non-empty file wins; an empty
     * list or no match gives null.
     */
    private String findFirstExistingFile(List<String> files) {
        Optional<String> match = Stream.of(files)
                .filter(f -> storage.hasNonEmptyFile(f))
                .findFirst();
        return match.orElse(null);
    }

    private void saveCurrentProjectId(Project project) {
        // loadCurrentProject reads this same key back as an Integer.
        storage.saveObject(project.getProjectID(), "STORED_CURRENT_PROJECT_DISK_KEYAA");
    }

    /**
     * A mutable HashMap is needed because postDataChange later adds the change-type entry to this
     * map.
     */
    private Map<Object, Object> buildSnippetEventData(Project project, Snippet snippet) {
        HashMap<Object, Object> data = Maps.newHashMap();
        data.put("OSEProject", project);
        data.put("OSESnippet", snippet);
        return data;
    }

    private String findVideoFilename(Snippet snippet) {
        // Raw is listed before cooked, so the raw file is chosen when both exist.
        List<String> filenames = Arrays.asList(snippet.getRawFilename(), snippet.getCookedFilename());
        return findFirstExistingFile(filenames);
    }

    private double getSnippetDuration(Snippet snippet, Project project) {
        MetadataObject metadata = metadataStore.getMetadata(snippet.getKey(), project.getProjectID());
        // Missing metadata, a missing duration, or a duration below 1 all count as 1.0; for
        // example 0.4 becomes 1.0 while 2.5 stays 2.5, so every snippet adds at least one unit.
        if (metadata == null || metadata.getDuration() == null || (metadata.getDuration() < 1)) {
            return 1.0;
        }
        else {
            return metadata.getDuration();
        }
    }

    /**
     * For timelines this is the current run of consecutive recent days; getEntryTotal below uses
     * the maximum run instead. For freestyle both methods return the snippet count.
     * getProfileStats uses them as its first two values.
     */
    private int getEntryCount(Project project) {
        switch (project.getType()) {
            case ProjectTypeTimeline:
                return timelineManager.getConsecutiveRecentDays(project);

            case ProjectTypeFreestyle:
                return ((FreestyleProject) project).numberOfSnippets();

            default:
                return 0;
        }
    }

    /**
     * The reduction starts at 0.0, so having no projects gives a total of 0.0.
     */
    private double getTotalDuration() {
        return Stream.of(getAllProjects())
                .map(this::getProjectDuration)
                .reduce(0.0, (a, b) -> a + b);
    }

    private int getEntryTotal(Project project) {
        switch (project.getType()) {
            case ProjectTypeTimeline:
                return timelineManager.getMaxConsecutiveDays(project);

            case ProjectTypeFreestyle:
                return ((FreestyleProject) project).numberOfSnippets();

            default:
                return 0;
        }
    }

    private double getProjectDuration(Project project) {
        List<Double> list = getSnippetDurations(project);
        // Sums the clamped per-snippet values; for example, metadata durations 0.5 and 3.0 become
        // 1.0 and 3.0, for a total of 4.0.
        return Stream.of(list).reduce(0.0, (a, b) -> a + b);
    }

    /**
     * Timeline durations are flattened across the snippets of every day returned by getDays.
     * Freestyle durations come from copySnippetDicts. Any other type yields null instead of a
     * list.
     */
    private List<Double> getSnippetDurations(Project project) {
        switch (project.getType()) {
            case ProjectTypeTimeline:
                return Stream.of(timelineManager.getDays(project).values())
                        .flatMap(day -> Stream.of(day.getSnippets())
                                .map(snippet -> getSnippetDuration(snippet, project)))
                        .collect(Collectors.toList());

            case ProjectTypeFreestyle:
                return Stream.of(((FreestyleProject) project).copySnippetDicts())
                        .map(snippet -> getSnippetDuration(snippet, project))
                        .collect(Collectors.toList());

            default:
                return null;
        }
    }

    /**
     * Alongside the project, the event carries a readable type name: "Timeline", "Freestyle", or
     * null for other types.
     */
    private Map<Object, Object> buildProjectEventData(Project project) {
        HashMap<Object, Object> data = Maps.newHashMap();
        data.put("OSEProject", project);
        data.put("OSEProjectType", getProjectTypeName(project));
        return data;
    }

    private String getProjectTypeName(Project project) {
        switch (project.getType()) {
            case ProjectTypeTimeline:
                return "Timeline";
            case ProjectTypeFreestyle:
                return "Freestyle";
        }
        return null;
    }

    /**
     * Timeline content is removed by the timeline store. For freestyle, each snippet's files and
     * metadata are deleted, the snippet list is replaced by an empty one, and the project is
     * saved, which posts an update event unless the manager is suspended.
     */
    private void clearProjectContent(Project project) {
        switch (project.getType()) {
            case ProjectTypeTimeline: {
                timelineManager.deleteProjectDays(project);
                break;
            }

            case ProjectTypeFreestyle: {
                FreestyleProject fp = (FreestyleProject) project;
                for (Snippet snippet : fp.copySnippetDicts()) {
                    deleteSnippetFiles(snippet);
                    deleteSnippetData(snippet, fp);
                }
                fp.replaceSnippetDicts(new ArrayList<>());
                saveFreestyleProject(fp);
                break;
            }
        }
    }

    /**
     * For a thumbnail ending in .png or .mov, the .jpg sibling is deleted too; for example,
     * "clip.png" also removes "clip.jpg".
     */
    private void deleteSnippetFiles(Snippet snippet) {
        storage.deleteFileSilently(snippet.getRawFilename());
        storage.deleteFileSilently(snippet.getCookedFilename());
        storage.deleteFileSilently(snippet.getThumbnailFilename());
        if (snippet.getThumbnailFilename().endsWith(".png")) {
            String jpeg = snippet.getThumbnailFilename().replace(".png", ".jpg");
            storage.deleteFileSilently(jpeg);
        }
        if (snippet.getThumbnailFilename().endsWith(".mov")) {
            String jpeg = snippet.getThumbnailFilename().replace(".mov", ".jpg");
            storage.deleteFileSilently(jpeg);
        }
    }

    /**
     * Metadata is removed by snippet key plus project ID, and the key-only record by key alone.
     * Cached hashes are dropped for the thumbnail, its .jpg variants, and both video names. When
     * the thumbnail has neither suffix, replace returns the name unchanged and the same hash is
     * removed again.
     */
    private void deleteSnippetData(Snippet snippet, Project project) {
        metadataStore.removeMetadata(snippet.getKey(), project.getProjectID());
        snippetKeyStore.removeMetadata(snippet.getKey());
        thumbnailCache.removeHash(snippet.getThumbnailFilename());
        thumbnailCache.removeHash(snippet.getThumbnailFilename().replace(".png", ".jpg"));
        thumbnailCache.removeHash(snippet.getThumbnailFilename().replace(".mov", ".jpg"));
        thumbnailCache.removeHash(snippet.getRawFilename());
        thumbnailCache.removeHash(snippet.getCookedFilename());
    }

    /**
     * Sorts by descending item count, loading timeline days to count them, so the timeline with
     * the most snippets is preferred. When no timeline exists, the project with the most items is
     * used.
     */
    private Project getDefaultProject() {
        List<Project> projects = getAllProjects();
        Collections.sort(projects, Ordering.natural()
                .reverse()
                .onResultOf(project -> this.getProjectItemCount(project, false)));
        Optional<Project> timelineProject = Stream.of(projects).filter(p -> p.isTimeline()).findFirst();
        if (timelineProject.isPresent()) {
            return timelineProject.get();
        } else {
            return projects.get(0);
        }
    }

    /**
     * Nothing is computed until subscription; at that point getCurrentProject may resolve and
     * cache the default project.
     */
    public Single<ProfileStats> getProfileStats() {
        return Single.create(emitter -> {
            emitter.onSuccess(new ProfileStats(
                    getEntryCount(getCurrentProject()),
                    getEntryTotal(getCurrentProject()),
                    getTotalDuration(),
                    getTotalItemCount()));
        });
    }

    /**
     * A null snapshot deletes Restore.json instead of writing it; loadRestoreSnapshot reads the
     * file back.
     */
    public void saveRestoreSnapshot(BackupSnapshot snapshot) {
        if (snapshot == null) {
            storage.deleteFileSilently("Restore.json");
        }
        else {
            storage.saveObject(snapshot, "Restore.json");
        }
    }

    /**
     * Writes out pending state of the session store, timeline store, both metadata stores and the
     * hash cache. removeProject calls this after un-suspending, so saves deferred during clearing
     * are written.
     */
    public void resetPlaybackState() {
        backupController.flush();
        timelineManager.triggerSave();
        metadataStore.flush();
        snippetKeyStore.flush();
        thumbnailCache.flush();
    }

    /**
     * An existing non-empty thumbnail is returned directly. Otherwise it is re-rendered from the
     * raw or cooked video. When neither video exists, null is returned.
     */
    public File getThumbnailFile(Snippet snippet, Integer projectID) {
        String thumbName = snippet.getThumbnailFilename();

        if (storage.hasNonEmptyFile(thumbName)) {
            return storage.getFile(thumbName);
        }
        else {
            String videoName = findVideoFilename(snippet);

            if (videoName == null) {
                String.format(
                        "Cannot regenerate freestyle thumbnail, both videos are missing. %s %s",
                        snippet,
                        findProjectById(projectID));
                return null;
            }
            else {
                String thumbnail = regenerateThumbnail(thumbName, videoName);
                return storage.getFile(thumbnail);
            }
        }
    }

    /**
     * Timelines use the timeline store's first poster file. Freestyle uses the first snippet's
     * thumbnail, or null when there are no snippets. Other types give null.
     */
    public File getProjectThumbnail(Project project) {
        switch (project.getType()) {
            case ProjectTypeTimeline:
                return timelineManager.getFirstPosterFile(project);

            case ProjectTypeFreestyle: {
                FreestyleProject fp = (FreestyleProject) project;
                Snippet snippet = fp.firstSnippet();
                if (snippet == null) return null;
                return getThumbnailFile(snippet, fp.getProjectID());
            }
        }

        return null;
    }

    /**
     * Only fills a missing updatedAt. Snippets without metadata are skipped. Parsed date keys are
     * sorted ascending, so findLast picks the latest; with no dates, createdAt is used.
     */
    public void updateFreestyleTimestamp(Project project) {
        FreestyleProject fp = (FreestyleProject) project;
        if (fp.getUpdatedAt() != null) {
            return;
        }
        Optional<DateTime> maxDate = Stream.of(fp.copySnippetDicts())
                .map(s -> {
                    MetadataObject meta = metadataStore.getMetadata(s.getKey(), project.getProjectID());
                    if (meta == null) {
                        return null;
                    }
                    else {
                        return TimeFormats.parseDate(meta.getDateKey());
                    }
                })
                .filter(Objects::nonNull)
                .sorted()
                .findLast();

        if (maxDate.isPresent()) {
            fp.setUpdatedAt(maxDate.get().toDate());
        } else {
            fp.setUpdatedAt(fp.getCreatedAt());
        }
    }

    /**
     * Same rule as the freestyle version, but using each timeline day's date. A null day map or an
     * empty one both fall back to createdAt.
     */
    public void updateTimelineTimestamp(Project project) {
        if (project.getUpdatedAt() != null) {
            return;
        }
        Map<?, TimelineDay> map = timelineManager.getDays(project);
        if (map == null) {
            project.setUpdatedAt(project.getCreatedAt());
            return;
        }
        Optional<DateTime> maxDate = Stream.of(map.values())
                .map(day -> day.getDate())
                .sorted()
                .findLast();

        if (maxDate.isPresent()) {
            project.setUpdatedAt(maxDate.get().toDate());
        } else {
            project.setUpdatedAt(project.getCreatedAt());
        }
    }

    /**
     * A missing or unreadable file yields a fresh BackupState, so the result is never null.
     */
    public BackupState loadBackupState() {
        BackupState state = storage.loadObject("BackupState.json", BackupState.class);
        if (state == null) {
            state = new BackupState();
        }
        return state;
    }

    /**
     * The repository applies the new title and enabled flag before the update event is posted.
     */
    public void renameProject(Project project, String newTitle, boolean enabled) {
        projectRepository.updateProjectSettings(project, newTitle, enabled);
        postDataChange(OSEDataChangeType.OSEDataChangeTypeProjectUpdated, buildProjectEventData(project));
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * The first call resolves the default project and caches it; later calls return the cached
     * value until removeProject clears it.
     */
    public Project getCurrentProject() {
        if (currentProject != null) {
            return currentProject;
        }
        currentProject = getDefaultProject();
        return currentProject;
    }

    /**
     * Uses the same descending item-count ordering as getDefaultProject, but returns null instead
     * of falling back to a non-timeline project.
     */
    public Project findFirstTimelineProject() {
        List<Project> projects = getAllProjects();
        Collections.sort(projects, Ordering.natural()
                .reverse()
                .onResultOf(project -> this.getProjectItemCount(project, false)));
        Optional<Project> timelineProject = Stream.of(projects).filter(p -> p.isTimeline()).findFirst();
        if (timelineProject.isPresent()) {
            return timelineProject.get();
        } else {
            return null;
        }
    }

    public BackupSnapshot loadRestoreSnapshot() {
        return storage.loadObject("Restore.json", BackupSnapshot.class);
    }

    /**
     * Reads the ID written by saveCurrentProjectId. When no ID is stored, or the stored ID no
     * longer matches a project, the repository's first project is returned.
     */
    public Project loadCurrentProject() {
        Integer pid = storage.loadObject("STORED_CURRENT_PROJECT_DISK_KEYAA", Integer.class);
        if (pid == null) {
            return projectRepository.getProjects().get(0);
        } else {
            Project project = projectRepository.getProjectById(pid);
            if (project != null) {
                return project;
            } else {
                String.format("No project found with ID %s", pid);
                return projectRepository.getProjects().get(0);
            }
        }
    }

    public boolean hasSnippetWithKey(String key, FreestyleProject project) {
        return project.hasSnippetWithKey(key);
    }

    /**
     * True only when the cooked file is present and the raw file is missing or empty.
     */
    public boolean isCookedOnly(Snippet snippet) {
        boolean raw  = storage.hasNonEmptyFile(snippet.getRawFilename());
        boolean cooked = storage.hasNonEmptyFile(snippet.getCookedFilename());
        return cooked && !raw;
    }

    public boolean hasTimelineProject() {
        return Stream.of(getAllProjects()).anyMatch(Project::isTimeline);
    }

    /**
     * Loads days for every timeline project when subscribed, then completes; freestyle projects
     * are left alone.
     */
    public Completable prepareTimelines() {
        return Completable.create(emitter -> {
            for (Project p: projectRepository.getProjects()) {
                if (p.isTimeline()) {
                    timelineManager.loadDays(p);
                }
            }
            emitter.onComplete();
        });
    }

    /**
     * Once the accumulator turns false it stays false without checking further projects; for
     * example, [empty timeline, freestyle with 2 snippets, empty freestyle] gives true, then
     * false, then false. An empty project list gives true.
     */
    public boolean allProjectsEmpty() {
        return Stream.of(getAllProjects()).reduce(true, (empty, project) -> {
            if (! empty) {
                return false;
            }
            switch (project.getType()) {
                case ProjectTypeTimeline:
                    return timelineManager.allDaysEmpty(project);

                case ProjectTypeFreestyle:
                    return ((FreestyleProject) project).numberOfSnippets() == 0;

                default:
                    return null;
            }
        });
    }

    /**
     * Called after freestyle snippet edits and by the timeline store as its listener; it marks the
     * project updated and posts an update event.
     */
    @Override
    public void saveProject(Project project) {
        projectRepository.markProjectUpdated(project);
        postDataChange(OSEDataChangeType.OSEDataChangeTypeProjectUpdated, buildProjectEventData(project));
    }

    @Override
    public void postDataChange(OSEDataChangeType type, Map<Object, Object> eventData) {
        if (isSuspended()) {
            return;
        }
        eventData.put("OSEDataChangeType", type);
        EventBus.getDefault().post(new EventPayload(eventData));
    }

    /**
     * Only projects with more than 3 items count; for example, 4 items counts and 3 does not.
     * Counting timelines loads their days.
     */
    public int countLongFreestyleProjects() {
        List<Project> freestyle = Stream.of(getAllProjects())
                .filter(Project::isFreestyle)
                .collect(Collectors.toList());
        return (int) Stream.of(freestyle)
                .filter(project -> getProjectItemCount(project, false) > 3)
                .count();
    }

    public int countLongTimelineProjects() {
        List<Project> timelines = Stream.of(getAllProjects())
                .filter(Project::isTimeline)
                .collect(Collectors.toList());
        return (int) Stream.of(timelines)
                .filter(project -> getProjectItemCount(project, false) > 3)
                .count();
    }

    public List<Project> getAllProjects() {
        return projectRepository.getProjects();
    }

    /**
     * Posts three events in order: project updated (from saveFreestyleProject), snippet created,
     * then project updated again (from saveProject).
     */
    public void addSnippet(Snippet snippet, FreestyleProject project) {
        project.appendSnippetDictionary(snippet);
        saveFreestyleProject(project);
        postDataChange(OSEDataChangeType.OSEDataChangeTypeFreestyleSnippetCreated,
                buildSnippetEventData(project, snippet));
        saveProject(project);
    }

    public boolean hasMultipleProjects() {
        return projectRepository.getProjectCount() > 1;
    }

    /**
     * Looks the project up by ID and casts it to freestyle. Persisting the new order posts only a
     * project-updated event, with no snippet event.
     */
    public void moveSnippet(int from, int to, Integer projectID) {
        FreestyleProject fp = (FreestyleProject) findProjectById(projectID);
        fp.moveSnippetFromIndex(from, to);
        saveFreestyleProject(fp);
    }

    /**
     * Reads the preference flag that setBackupEnabled writes.
     */
    public boolean isBackupEnabled() {
        return preferences.hasHdrSnippets();
    }

    /**
     * Keeps the session; any exception is swallowed, so a failure midway leaves whatever steps
     * already ran in place.
     */
    public void resetQuietly() {
        try {
            resetAll(false);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Counts without filters; for timelines this loads days through getProjectItemCount.
     */
    public int getTotalItemCount() {
        return Stream.of(getAllProjects())
                .map(project -> getProjectItemCount(project, false))
                .reduce(0, (a, b) -> a + b);
    }

    /**
     * Integer.equals compares IDs by value, so boxed IDs match even when they are distinct
     * objects. Returns null when no project matches.
     */
    public Project findProjectById(Integer projectID) {
        Optional<Project> match = Stream.of(projectRepository.getProjects())
                .filter(p -> p.getProjectID().equals(projectID))
                .findFirst();
        return match.isPresent() ? match.get() : null;
    }

    public int getProjectCount() {
        return projectRepository.getProjectCount();
    }

    /**
     * processFilters is passed only to the timeline count; freestyle returns the raw snippet
     * count. Timeline days are loaded before counting.
     */
    public int getProjectItemCount(Project project, boolean processFilters) {
        switch (project.getType()) {
            case ProjectTypeTimeline: {
                timelineManager.loadDays(project);
                return timelineManager.countSnippets(project, processFilters);
            }

            case ProjectTypeFreestyle:
                return ((FreestyleProject) project).numberOfSnippets();

            default:
                return 0;
        }
    }

    /**
     * Prefers the backup project ID stored in preferences. When it is absent or no longer exists,
     * the first timeline is used, which is null if there are no timelines.
     */
    public Project getActiveProject() {
        Integer pid = preferences.getFreeBackupProjectId();
        if (pid == null) {
            return findFirstTimelineProject();
        }
        else {
            Project backupProject = findProjectById(pid);
            if (backupProject == null) {
                return findFirstTimelineProject();
            }
            else {
                return backupProject;
            }
        }
    }

    /**
     * A new timeline has its days loaded immediately, so counts and posters work on it right away.
     */
    public Project createProject(ProjectType type, String title, boolean enabled) {
        Project newProject = projectRepository.createProject(type, title, enabled);
        if (newProject.isTimeline()) {
            timelineManager.loadDays(newProject);
        }
        postDataChange(OSEDataChangeType.OSEDataChangeTypeProjectCreated, buildProjectEventData(newProject));
        return newProject;
    }

    /**
     * Titles are compared with exact, case-sensitive equals.
     */
    public boolean hasProjectTitled(String title) {
        return Stream.of(projectRepository.getProjects()).filter(p -> p.getTitle().equals(title)).findFirst().isPresent();
    }

    /**
     * Signs out only when resetSession is true and flushes stores before deleting files.
     * Sessions.json in the documents directory survives unless resetSession is true. The remaining
     * steps wipe the stores, recreate directories, clear projects and write schema version 0.
     */
    public void resetAll(boolean resetSession) {
        if (resetSession) {
            backupController.signOut();
        }
        resetPlaybackState();
        for (File file: storage.getDocumentsDir().listFiles()) {
            if (resetSession || ! file.getName().equals("Sessions.json")) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
        // Files are deleted before their directory because File.delete removes a directory only
        // when it is empty.
        for (File file: storage.getCacheDir().listFiles()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        //noinspection ResultOfMethodCallIgnored
        storage.getCacheDir().delete();
        for (File file: storage.getConvertedSnippetsDir().listFiles()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        //noinspection ResultOfMethodCallIgnored
        storage.getConvertedSnippetsDir().delete();
        preferences.resetBackupState();
        timelineManager.clearAll();
        metadataStore.clear();
        snippetKeyStore.clear();
        thumbnailCache.clearHashes();
        storage.recreateDirectories();
        projectRepository.clearProjects();
        new SchemaVersionWriter(storage).saveVersion(0);
        List<Project> allProjects = projectRepository.getProjects();
        // If projects exist after clearing, the first one becomes the stored current project.
        if (allProjects.isEmpty()) {
            return;
        }
        setCurrentProject(allProjects.get(0));
    }

    /**
     * If a snippet was replaced, its data and files are removed and its deleted event is posted
     * before the new snippet's created event.
     */
    public void replaceSnippet(Snippet snippet, int index, FreestyleProject project) {
        Snippet oldSnippet = project.replaceSnippetAtIndex(index, snippet);
        if (oldSnippet != null) {
            deleteSnippetData(oldSnippet, project);
            deleteSnippetFiles(oldSnippet);
            postDataChange(OSEDataChangeType.OSEDataChangeTypeFreestyleSnippetDeleted,
                    buildSnippetEventData(project, oldSnippet));
        }
        saveFreestyleProject(project);
        postDataChange(OSEDataChangeType.OSEDataChangeTypeFreestyleSnippetCreated,
                buildSnippetEventData(project, snippet));
        saveProject(project);
    }

    /**
     * An index with no snippet returns early without changing anything. Otherwise the snippet
     * leaves the list and is persisted before its files and metadata are removed.
     */
    public void deleteSnippet(int index, FreestyleProject project) {
        Snippet snippet = project.snippetDictionaryAtIndex(index);
        if (snippet == null) {
            String.format("something is fishy, can't find snippet dict at index %d in project %s %d",
                    index, project.getTitle(), project.getProjectID());
            return;
        }
        project.deleteSnippetAtIndex(index);
        saveFreestyleProject(project);
        deleteSnippetFiles(snippet);
        deleteSnippetData(snippet, project);
        postDataChange(OSEDataChangeType.OSEDataChangeTypeFreestyleSnippetDeleted,
                buildSnippetEventData(project, snippet));
        saveProject(project);
    }

    /**
     * @param thumbnailFilename The original thumbnail's filename
     * @param videoFilename     The video file that can be used for regeneration
     * @return The thumbnail's filename, or null if it could not be generated
     */
    public String regenerateThumbnail(String thumbnailFilename, String videoFilename) {
        // An existing non-empty thumbnail is returned untouched. Any Throwable from rendering is
        // logged with both file names, and null is returned.
        if (storage.hasNonEmptyFile(thumbnailFilename)) {
            return thumbnailFilename;
        }
        String.format("Regenerating missing freestyle thumbnail %s from video %s",
                thumbnailFilename, videoFilename);
        try {
            timelineManager.renderThumbnail(videoFilename, thumbnailFilename);
            return thumbnailFilename;
        } catch (Throwable t) {
            Logger.logExceptionWithParams("Cannot generate thumbnail", t, ImmutableMap.of(
                    "Thumbnail file", thumbnailFilename,
                    "Video file", videoFilename));
            return null;
        }
    }

    /**
     * A successful insert is announced with a project-created event, not an update event.
     */
    public void moveProject(Project project, int toIndex) {
        if (projectRepository.insertProject(project, toIndex)) {
            postDataChange(OSEDataChangeType.OSEDataChangeTypeProjectCreated, buildProjectEventData(project));
        }
    }

    /**
     * Refuses with false when there are fewer than two projects. Otherwise it returns true after
     * attempting removal, and stores the replacement project's ID when one is returned.
     */
    public boolean deleteProject(Project project) {
        if (! hasMultipleProjects()) {
            return false;
        }
        Project nextProject = removeProject(project);
        if (nextProject != null) {
            setCurrentProject(nextProject);
        }
        return true;
    }

    public void saveFreestyleProject(FreestyleProject project) {
        projectRepository.updateProject(project);
        postDataChange(OSEDataChangeType.OSEDataChangeTypeProjectUpdated, buildProjectEventData(project));
    }

    /**
     * @return Another project in case the given project was the active project, null otherwise
     */
    public Project removeProject(Project project) {
        // Compares against the project resolved from the stored ID, not against the cached
        // currentProject field.
        boolean current = project.equals(this.loadCurrentProject());

        // Suspending during clearing stops the per-snippet save events and makes the stores defer
        // their writes. resetPlaybackState then writes those deferred saves after resuming.
        setSuspended(true);
        clearProjectContent(project);
        setSuspended(false);
        resetPlaybackState();

        String index = project.cookedVideosIndexFilename();
        if (index != null) {
            storage.deleteFileSilently(index);
            storage.deleteFileSilently(index + ".json");
        }

        // The position is captured before removal to pick a neighbour. For example, removing
        // current B from [A,B,C] gives index 1, and the new current is A; removing A at index 0
        // gives B.
        int index_ = projectRepository.getProjects().indexOf(project);
        boolean successful = projectRepository.removeProject(project);

        if (successful) {
            if (project.equals(currentProject)) {
                currentProject = null;
            }
            // Reset project for video backups as well if the deleted project was the selected backup target
            if (project.getProjectID().equals(preferences.getFreeBackupProjectId())) {
                // pid is null when no timeline project remains.
                Project firstTimeline = findFirstTimelineProject();
                Integer pid = (firstTimeline != null) ? firstTimeline.getProjectID() : null;
                preferences.setFreeBackupProjectId(pid);
            }
        }

        Project newCurrent = null;
        if (successful && current) {
            List<Project> projects = projectRepository.getProjects();
            if (! projects.isEmpty()) {
                if (index_ > 0) {
                    newCurrent = projects.get(index_ - 1);
                } else {
                    newCurrent = projects.get(0);
                }
            }
        }

        // The deleted event is posted only when the repository reported success.
        if (successful) {
            postDataChange(OSEDataChangeType.OSEDataChangeTypeProjectDeleted, buildProjectEventData(project));
        }
        return newCurrent;
    }

    /**
     * Only the stored ID is written; the currentProject field read by getCurrentProject is not
     * assigned here.
     */
    public void setCurrentProject(Project currentProject) {
        saveCurrentProjectId(currentProject);
    }

    /**
     * Counterpart of loadBackupState; both use BackupState.json.
     */
    public void saveBackupState(BackupState backupState) {
        storage.saveObject(backupState, "BackupState.json");
    }

    /**
     * Fills in a missing updated-at timestamp for every project
     */
    public void updateAllTimestamps() {
        // Any project that is not a timeline goes to updateFreestyleTimestamp, which casts it to
        // FreestyleProject.
        for (Project project: getAllProjects()) {
            if (project.isTimeline()) {
                updateTimelineTimestamp(project);
            } else {
                updateFreestyleTimestamp(project);
            }
        }
    }

    /**
     * Calls come in true/false pairs around bulk changes, as in removeProject. The same value
     * drives event suppression, the metadata stores' dirty flags and timeline save deferral.
     */
    public void setSuspended(boolean shouldBeSuspended) {
        suspended = shouldBeSuspended;
        metadataStore.setDirty(shouldBeSuspended);
        snippetKeyStore.setDirty(shouldBeSuspended);
        timelineManager.setDeferSaves(shouldBeSuspended);
    }

    /**
     * Writes the flag that isBackupEnabled reads.
     */
    public void setBackupEnabled(boolean hasSnippets) {
        preferences.setContainsHdrSnippets(hasSnippets);
    }
}
