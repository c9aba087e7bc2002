/*
 * TimelineStore keeps an in-memory cache of each timeline project's days, keyed by date string,
 * and writes changed projects back to disk through a delayed save. loadDays fills the cache from
 * the project's days file, and most queries read only that cache, so they see nothing for a
 * project until it has been loaded. Every change to a day goes through putDay. putDay stores the
 * day, marks the project dirty, schedules a save and posts a change event to the Listener.
 * setListener must therefore be called before any mutating method. Snippet metadata, video
 * metadata and hash entries live in separate stores that the add and remove paths keep in step.
 * Thumbnails are read from disk or rebuilt with ffmpeg from the raw video, then from the cooked
 * video.
 */
package co.torrolia.android.projects;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.backup.events.OSEDataChangeType;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.date.SeekbarMath;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.SnippetsWithMetadata;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.ffmpeg.FfmpegCommandBuilder;
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.helpers.operation.DelayedOperationMultipleTriggerMode;
import co.torrolia.android.helpers.operation.DelayedOperation;
import co.torrolia.android.network.DeviceSessionStore;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import com.annimon.stream.Stream;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.chrono.GregorianChronology;

public class TimelineStore {
    private AppFileStore fileStore;
    private Listener listener;
    private MediaHashCache mediaHashCache;
    private SnippetMetadataStore snippetMetadataStore;
    private SnippetVideoMetadataStore snippetVideoMetadataStore;
    private DeviceSessionStore deviceSessionStore;
    private FfmpegCommandBuilder commandBuilder;
    private FfmpegRunner ffmpegRunner;

    // Cache
    private Map<Integer, Map<String, TimelineDay>> daysByProject;  // projectID -> dateKey -> day object
    /**
     * Projects whose day maps changed since the last write; saveDirtyProjects writes each of them
     * and then empties the set.
     */
    private Set<Project> dirtyProjects;
    /**
     * When true, changes only schedule the delayed save instead of triggering it.
     */
    private boolean deferSaves;
    /**
     * All disk writes of day maps run through this one operation, so several edits in a row can be
     * written in a single saveDirtyProjects pass.
     */
    private DelayedOperation saveOperation;

    public TimelineStore(RemoteConfigManager remoteConfigManager,
                         AppFileStore fileStore,
                         MediaHashCache mediaHashCache,
                         SnippetMetadataStore snippetMetadataStore,
                         SnippetVideoMetadataStore snippetVideoMetadataStore,
                         DeviceSessionStore deviceSessionStore,
                         FfmpegRunner ffmpegRunner,
                         FfmpegCommandBuilder commandBuilder) {

        // The listener is not set here; setListener has to run before any method that posts events
        // or saves the project.
        daysByProject= new HashMap<>();
        dirtyProjects = new HashSet<>();
        deferSaves = false;
        this.fileStore = fileStore;
        this.mediaHashCache = mediaHashCache;
        this.snippetMetadataStore = snippetMetadataStore;
        this.snippetVideoMetadataStore = snippetVideoMetadataStore;
        this.deviceSessionStore = deviceSessionStore;
        this.ffmpegRunner = ffmpegRunner;
        this.commandBuilder = commandBuilder;
        this.saveOperation = new DelayedOperation(20,
            DelayedOperationMultipleTriggerMode.extendDelay, () -> TimelineStore.this.saveDirtyProjects());
    }

    /**
     * saveProject is asked to persist the project record itself, and postDataChange receives
     * events whose data map uses the OSE-prefixed keys built below.
     */
    public interface Listener {
        void saveProject(Project project);
        void postDataChange(OSEDataChangeType type, Map<Object, Object> data);
    }

    /**
     * A project counts as loaded as soon as loadDays has cached any map for it, even an empty one.
     */
    private boolean hasLoadedProject(Project project) {
        return daysByProject.get(project.getProjectID()) != null;
    }

    public int getMaxConsecutiveDays(Project project) {
        // Only days that have snippets count towards a streak.
        List<String> dateKeys = Stream.of(getDateKeys(project.getProjectID()))
                .filter(dateKey -> hasSnippets(dateKey, project))
                .collect(com.annimon.stream.Collectors.toList());
        if (dateKeys.isEmpty()) {
            return 0;
        }

        int maxTotal = 0;
        int consecutive = 0;
        // Seeding with the first day makes the first pass compare a day with itself (0 days
        // apart), so the count starts at 1.
        DateTime dayBefore = TimeFormats.parseDate(dateKeys.get(0));
        for (String dateKey: dateKeys) {
            DateTime thisDay = TimeFormats.parseDate(dateKey);
            if (thisDay == null) {
                continue;
            }
            // Traced for days 1, 2 and 5 of one month: the count goes 1, 2, then the gap stores 2
            // in maxTotal and restarts at 1; the result is max(1, 2) = 2.
            if (isWithinOneDay(dayBefore, thisDay)) {
                consecutive++;
            } else {
                if (consecutive > maxTotal) {
                    maxTotal = consecutive;
                }
                consecutive = 1;
            }
            // dayBefore only moves on after a parsable key, so an unparsable key in between does
            // not break a streak.
            dayBefore = thisDay;
        }

        // The final run never hits the else branch, so it is compared with maxTotal here.
        return Math.max(consecutive, maxTotal);
    }

    // Whether more than the given number of days have snippets.
    public boolean hasDaysWithSnippetsAbove(Project project, int days) {
        Map<String, TimelineDay> daysInProject = daysByProject.get(project.getProjectID());
        if (daysInProject == null) {
            return false;
        }

        // The loop stops early once the count passes the limit; with days = 2, a third day with
        // snippets returns true.
        int countDaysWithSnippets = 0;
        for (TimelineDay day: daysInProject.values()) {
            if (!day.getSnippets().isEmpty()) {
                countDaysWithSnippets++;
                if (countDaysWithSnippets > days) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Picks the newest keys by sorting the keys as strings; with five keys and limit 2 it returns
     * the two greatest keys. Returning a set discards that order, and a limit of zero or less, or
     * an unloaded project, gives an empty set.
     */
    public Set<String> getLastDateKeys(Project project, int limit) {
        if (limit <= 0) {
            return new HashSet<>();
        }

        Map<String, TimelineDay> daysInProject = daysByProject.get(project.getProjectID());
        if (daysInProject != null) {
            List<String> dateKeys = new ArrayList<>(daysInProject.keySet());
            Collections.sort(dateKeys);
            int numDays = dateKeys.size();
            if (limit >= numDays) {
                return new HashSet<>(dateKeys);
            } else {
                return new HashSet<String>(dateKeys.subList(numDays - limit, numDays));
            }
        } else {
            return new HashSet<>();
        }
    }
    /**
     * Snippets are concatenated in date-key order, and each day's snippets keep that day's own
     * order; an unloaded project yields an empty list.
     */
    public List<Snippet> getSnippets(Integer projectID) {
        List<String> dateKeys = getDateKeys(projectID);
        List<Snippet> ret = new ArrayList<Snippet>();
        for (String dateKey: dateKeys) {
            TimelineDay day = getDay(dateKey, projectID);
            if (day != null) {
                List<Snippet> snippets = day.getSnippets();
                if (snippets != null) {
                    ret.addAll(snippets);
                }
            }
        }
        return ret;
    }

    /**
     * Replaces the snippet at index with a new one, and throws IllegalStateException if the
     * thumbnail is not a .jpg. The listener sees, in order: a day update and a snippet delete from
     * removeSnippetAt, then a second day update, saveProject and the snippet-created event.
     */
    public void insertSnippet(int index, Snippet snippet, MetadataObject metadata, TimelineDay day, Project project) {
        Preconditions.checkState(snippet.getThumbnailFilename().endsWith(".jpg"));
        // This has to be read before removeSnippetAt runs, while the old snippet still sits at
        // index; an index outside the list throws here before anything changes.
        boolean wasFavorite = day.getSnippets().get(index).getKey().equals(day.getFavoriteSnippetKey());
        removeSnippetAt(index, day, project, false);
        // Metadata is stored after removeSnippetAt has removed the old snippet's metadata, so a
        // new snippet that reuses the old key keeps its new metadata.
        snippetMetadataStore.putMetadata(metadata, snippet.getKey(), project.getProjectID());
        day.insertSnippet(snippet, index);
        if (wasFavorite) {
            day.setFavoriteSnippet(snippet);
        }
        // The day was already written once by removeSnippetAt; this second putDay records the
        // inserted snippet and the favorite.
        putDay(day, project, false);
        notifyProjectChanged(snippet, day, project);

        Map<Object, Object> dict = new HashMap<>();
        dict.put("OSEProject", project);
        dict.put("OSETimelineDay", day);
        dict.put("OSESnippet", snippet);
        dict.put("OSESnippetMetadata", metadata);
        listener.postDataChange(OSEDataChangeType.OSEDataChangeTypeTimelineSnippetCreated, dict);
    }

    public void loadDays(Project project) {
        // Non-timeline projects are never loaded, so later calls that check hasLoadedProject fail
        // for them.
        if (!project.isTimeline()) {
            return;
        }

        // Loading is done only once per project; later calls keep the cached map, including any
        // unsaved edits in it.
        if (daysByProject.get(project.getProjectID()) != null) {
            // Already loaded
            return;
        }

        String filename = project.timelineDaysFilename();
        if (filename == null) {
            // No days in this project
            daysByProject.put(project.getProjectID(), new HashMap<>());
            return;
        }

        Map<String, TimelineDay> dayMap = null;
        try {
            dayMap = fileStore.loadMap(filename,
                    String.class, TimelineDay.class);
            if (dayMap == null) {
                daysByProject.put(project.getProjectID(), new HashMap<>());
            } else {
                // When the active chronology is not the standard one, the stored keys are re-keyed
                // as Gregorian ISO dates before they are cached.
                if (TimeFormats.usesStandardChronology()) {
                    daysByProject.put(project.getProjectID(), dayMap);
                } else {
                    daysByProject.put(project.getProjectID(),
                        convertToGregorian(dayMap));
                }
            }
        } catch (Exception e) {
            String msg = "Cannot load timeline days from " + filename + " error:"+e;

            Logger.logExceptionWithParams("Cannot load timeline days JSON", e, ImmutableMap.of("Filename", filename));
            // On any load failure an empty map is still cached, so the project counts as loaded
            // and the rest of the store can run.
            daysByProject.put(project.getProjectID(), new HashMap<>());
        }
    }

    public void clearAll() {
        // The pending save is cancelled before the sets are replaced, so dirty changes that were
        // not yet written are dropped, not flushed.
        saveOperation.cancel();
        daysByProject = new HashMap<>();
        dirtyProjects = new HashSet<>();
    }

    public void setDeferSaves(boolean deferSaves) {
        this.deferSaves = deferSaves;
    }

    // Stores the most recent timeline snippet date.
    public void updateLastTimelineDate(String dateKey) {
        if (dateKey == null) {
            return;
        }
        String lastSnippetDate = getLastTimelineSnippetDate();
        if (lastSnippetDate != null && dateKey.compareTo(lastSnippetDate) < 0) {
            return;
        }

        deviceSessionStore.setLastTimelineSnippetDate(dateKey);
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Writes the map with empty keys filtered out, not the raw cache. A project without a days
     * filename is skipped, and the dirty set is cleared either way.
     */
    private void saveDirtyProjects() {
        for (Project project : dirtyProjects) {
            Map<String, TimelineDay> map = getDaysWithValidKeys(project.getProjectID());
            String filename = project.timelineDaysFilename();
            if ((map != null) && (filename != null)) {
                fileStore.saveMap(map, filename);
            } else {
                String err = String.format("Cannot get days to save, or no filename found on project %s", project);
            }
        }
        dirtyProjects.clear();
    }

    private void markDirty(Project project) {
        dirtyProjects.add(project);
        scheduleSave();
    }

    /**
     * With deferSaves on, the write waits for the delayed schedule; otherwise trigger is called on
     * every change.
     */
    private void scheduleSave() {
        if (deferSaves) {
            saveOperation.schedule();
        } else {
            saveOperation.trigger();
        }
    }

    /**
     * Tries the raw video first and falls back to the cooked one. It returns null when both are
     * missing or empty, or when ffmpeg fails; a failure is logged, not thrown.
     */
    public File regenerateThumbnail(Snippet snippet, Project project) {
        String thumbnailFilename = snippet.getThumbnailFilename();
        File thumbnailFile = null;
        try {
            thumbnailFile = renderThumbnail(snippet.getRawFilename(),
                    thumbnailFilename);
            if (thumbnailFile == null) {
                thumbnailFile = renderThumbnail(snippet.getCookedFilename(),
                        thumbnailFilename);
            }
            if (thumbnailFile == null) {
                String err = String.format("Cannot regenerate missing thumbnail %s in project %s: both videos are missing",
                        thumbnailFilename, project.getTitle());
                return null;
            }
        } catch (Throwable e) {
            Logger.logExceptionWithParams("Cannot generate thumbnail", e,
                    ImmutableMap.of("Thumbnail file", thumbnailFilename,
                            "Project", project.getTitle()));
            return null;
        }

        String msg = String.format("Regenerated missing thumbnail for snippet %s in project %s",
            snippet.getKey(), project);
        return thumbnailFile;
    }

    /**
     * Only calendar dates are compared and the difference is taken as an absolute value, so
     * argument order does not matter and the same date counts as within one day.
     */
    private boolean isWithinOneDay(DateTime dt1, DateTime dt2) {
        return Math.abs(Days.daysBetween(dt1.toLocalDate(), dt2.toLocalDate()).getDays()) <= 1;
    }

    /**
     * Each of the snippet's files is removed from disk along with its hash-cache entry, then both
     * metadata stores drop the snippet's key.
     */
    private void deleteSnippetFiles(Snippet snippet, Project project) {
        for (String filename: snippet.allFilenames()) {
            fileStore.deleteFileSilently(filename);
            mediaHashCache.removeHash(filename);
        }

        snippetVideoMetadataStore.removeMetadata(snippet.getKey());
        snippetMetadataStore.removeMetadata(snippet.getKey(), project.getProjectID());
    }

    private void notifyProjectChanged(Snippet snippet, TimelineDay timelineDay, Project project){
        // The day's key can only move the last timeline date forward, as updateLastTimelineDate
        // ignores older keys.
        updateLastTimelineDate(timelineDay.getDateKey());
        listener.saveProject(project);
    }

    @NonNull
    private Map<String, TimelineDay> convertToGregorian(Map<String, TimelineDay> dayMap) {
        Map<String, TimelineDay> ret = new HashMap<>();
        for (Map.Entry<String, TimelineDay> entry: dayMap.entrySet()) {
            String oldDateKey = entry.getKey();
            TimelineDay day = entry.getValue();
            DateTime date = TimeFormats.parseDate(oldDateKey);
            if (date == null) {
                ret.put(oldDateKey, day);
                continue;
            }
            if (!TimeFormats.isYearInRange(date, Calendar.getInstance())) {
                ret.put(oldDateKey, day);
                continue;
            }
            String dateKey = TimeFormats.formatIsoDate(date);
            // A fresh day is built because the date key is part of the day; the listed fields are
            // copied across and the snippet list is shared, not copied.
            TimelineDay newDay = new TimelineDay();
            newDay.setProjectID(day.getProjectID());
            newDay.setDateKey(dateKey);
            newDay.setSnippets(day.getSnippets());
            newDay.setFavoriteSnippetKey(day.getFavoriteSnippetKey());
            newDay.setJournalPrompt(day.getJournalPrompt());
            newDay.setJournalEntry(day.getJournalEntry());
            newDay.setMood(day.getMood());
            ret.put(dateKey, newDay);

            String msg = String.format("Changed date key to Gregorian: %s -> %s", oldDateKey, dateKey);
        }
        return ret;
    }

    public File getThumbnailFile(Snippet snippet, Project project) {
        String thumbnailFilename = snippet.getThumbnailFilename();

        // A thumbnail file that is missing or empty on disk counts as absent and is rebuilt.
        if (fileStore.hasNonEmptyFile(thumbnailFilename)) {
            return fileStore.getFile(thumbnailFilename);
        }

        return regenerateThumbnail(snippet, project);
    }

    /**
     * The two lists have the same length and line up by position; a snippet with no stored
     * metadata gets MetadataObject.empty() in its slot.
     */
    public SnippetsWithMetadata getSnippetsWithMetadata(TimelineDay day, Project project) {
        List<MetadataObject> metadataObjects = Stream.of(day.getSnippets())
                .map(snippet -> {
                    MetadataObject metadataObject = snippetMetadataStore.getMetadata(snippet.getKey(), project.getProjectID());
                    return metadataObject == null ? MetadataObject.empty() : metadataObject;
                })
                .collect(com.annimon.stream.Collectors.toList());

        return new SnippetsWithMetadata(day.getSnippets(), metadataObjects);
    }

    /**
     * Today is taken from the default time zone, unlike the UTC-based yesterday in
     * getConsecutiveRecentDays. Snippets whose thumbnail cannot be found or rebuilt are dropped,
     * so the list can be shorter than the day's snippet list.
     */
    public List<File> getTodayThumbnailFiles(Project project) {
        DateTime dateTimeNow = new DateTime();
        String isoDate = TimeFormats.formatIsoDate(dateTimeNow);

        TimelineDay day = getDayCopy(isoDate, project);
        if(day == null) {
            return new ArrayList<>();
        } else {
            return Stream.of(day.getSnippets())
                    .map(snippet -> this.getThumbnailFile(snippet, project))
                    .filter(file -> file != null)
                    .collect(com.annimon.stream.Collectors.toList());
        }
    }

    /**
     * Throws IllegalStateException for a project that is not loaded. The day is stored under its
     * own date key, replacing any day already there. With clone set, the cache keeps a copy, so
     * later edits to the caller's object do not reach the cache; the event still carries the
     * caller's object.
     */
    public void putDay(TimelineDay day, Project project, boolean clone) {
        Preconditions.checkState(hasLoadedProject(project),
                "Project not loaded " + project);

        TimelineDay cachedDay = clone ? day.clone() : day;
        daysByProject.get(project.getProjectID()).put(day.getDateKey(), cachedDay);
        markDirty(project);

        Map<Object, Object> dict = new HashMap<>();
        dict.put("OSEProject", project);
        dict.put("OSETimelineDay", day);
        listener.postDataChange(OSEDataChangeType.OSEDataChangeTypeTimelineDayUpdated, dict);
    }

    //
    // Timeline snippet and day manipulation
    //
    public void addSnippet(Snippet snippet, MetadataObject metadata, TimelineDay day, Project project, boolean clone) {

        // Appends the snippet to the day. The JPEG check runs before any store is touched, so a
        // bad thumbnail name leaves everything unchanged.
        Preconditions.checkState(snippet.getThumbnailFilename().endsWith(".jpg"),
                "Thumbnail is not JPEG, only JPEG is supported");
        snippetMetadataStore.putMetadata(metadata, snippet.getKey(), project.getProjectID());
        day.addSnippet(snippet, false);
        // The day is cached only after the snippet has been added to it, so the saved map and the
        // event both include the new snippet.
        putDay(day, project, clone);

        notifyProjectChanged(snippet, day, project);

        Map<Object, Object> dict = new HashMap<>();
        dict.put("OSEProject", project);
        dict.put("OSETimelineDay", day);
        dict.put("OSESnippet", snippet);
        dict.put("OSESnippetMetadata", metadata);
        listener.postDataChange(OSEDataChangeType.OSEDataChangeTypeTimelineSnippetCreated, dict);
    }

    /**
     * Only the metadata store changes: the day is not written and nothing is marked dirty. The
     * event type depends on whether the project is a timeline.
     */
    public void updateSnippetMetadata(MetadataObject metadata, Snippet snippet, Project project){
        snippetMetadataStore.putMetadata(metadata, snippet.getKey(), project.getProjectID());
        Map<Object, Object> dict = new HashMap<>();
        dict.put("OSEProject", project);
        dict.put("OSESnippet", snippet);
        dict.put("OSESnippetMetadata", metadata);
        listener.postDataChange(project.isTimeline() ? OSEDataChangeType.OSEDataChangeTypeTimelineSnippetUpdated
            : OSEDataChangeType.OSEDataChangeTypeFreestyleSnippetUpdated, dict);
    }

    /**
     * Returns a sorted copy of the keys, so callers can change it freely; an unloaded project
     * gives an empty list.
     */
    public List<String> getDateKeys(Integer projectID) {
        Map<String, TimelineDay> daysInProject = daysByProject.get(projectID);
        if (daysInProject != null) {
            List<String> ret = new ArrayList<>(daysInProject.keySet());
            Collections.sort(ret);
            return ret;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Throws IllegalStateException for a project that is not loaded, so the result is never null
     * once that check has passed. The returned map is a new map, but its TimelineDay values are
     * the cached objects themselves.
     */
    @Nullable
    public Map<String, TimelineDay> getDays(Project project) {
        Preconditions.checkState(hasLoadedProject(project),
                "Project not loaded " + project);
        return getDaysWithValidKeys(project.getProjectID());
    }

    @Nullable
    private Map<String, TimelineDay> getDaysWithValidKeys(Integer projectID) {
        Map<String, TimelineDay> originalMap = daysByProject.get(projectID);
        if (originalMap == null) {
            return null;
        } else {
            // Filter out days with empty keys.
            Map<String, TimelineDay> filteredMap = new HashMap<>();
            for (Map.Entry<String, TimelineDay> entry : originalMap.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    String msg = "Dropping unrecoverable timeline day without a date key";
                    Logger.logMessage(5, msg,
                            ImmutableMap.of("Day", entry.getValue().toString()));
                } else {
                    filteredMap.put(entry.getKey(), entry.getValue());
                }
            }
            return filteredMap;
        }
    }

    /**
     * Collects distinct years of days that have snippets, taken from each day's own date rather
     * than its key, and sorts them newest first.
     */
    public List<Integer> getYears(Project project) {
        Map<String, TimelineDay> daysInProject = daysByProject.get(project.getProjectID());
        if (daysInProject == null) {
            return new ArrayList<>();
        }

        Set<Integer> years = new HashSet<>();
        for (Map.Entry<String, TimelineDay> entry : daysInProject.entrySet()) {
            String dateKey = entry.getKey();
            TimelineDay day = entry.getValue();
            if (dateKey == null || day == null) continue;
            if (day.getSnippets().isEmpty()) continue;
            years.add(day.getDate().getYear());
        }

        ArrayList<Integer> sortedYears = new ArrayList<>(years);
        Collections.sort(sortedYears, Collections.reverseOrder());
        return sortedYears;
    }

    public int countSnippets(Project project, boolean onlyFavorites) {
        // Requires a loaded project, since getDays throws otherwise.
        Collection<TimelineDay> days = getDays(project).values();
        int count = 0;
        // With onlyFavorites set, this counts days that have a favorite key, not snippets, so each
        // day adds at most 1.
        if (onlyFavorites) {
            for (TimelineDay day : days) {
                if (day.getFavoriteSnippetKey() != null) {
                    count++;
                }
            }
        } else {
            for (TimelineDay day : days) {
                count += day.getSnippets().size();
            }
        }
        return count;
    }

    public int countSnippetsOnDay(String dateKey, Project project) {
        TimelineDay day = getDay(dateKey, project.getProjectID());
        if (day == null) {
            return 0;
        }

        return day.getSnippets().size();
    }

    /**
     * Sums the newest stored keys, not calendar days. With days = 7 and keys only for days 1, 4
     * and 9, all three are counted, gaps included.
     */
    public int countSnippetsInLastDays(Project project, int days) {
        Set<String> recentDateKeys = getLastDateKeys(project, days);
        return Stream.of(recentDateKeys).reduce(0,
                (accumological, iso_date) -> accumological + countSnippetsOnDay(iso_date, project));
    }

    // Get the number of consecutive recent days.
    public int getConsecutiveRecentDays(Project project) {
        // Keys are reversed so the newest date comes first; the reversed view supports the removal
        // done in the loop below.
        List<String> iso_dates = Lists.reverse(getDateKeys(project.getProjectID()));
        Iterator<String> it = iso_dates.iterator();

        // First drop the most recent days without snippets because they aren't really a "streak".
        while(it.hasNext()) {
            String iso_date = it.next();
            if (hasSnippets(iso_date, project)) {
                break;
            }
            it.remove();
        }

        // Don't count an empty streak, or a streak that ended before yesterday.
        String yesterday = TimeFormats.formatIsoDate(
            new DateTime(DateTimeZone.UTC).withChronology(GregorianChronology.getInstance()).minusDays(1));
        if (iso_dates.isEmpty() || iso_dates.get(0).compareTo(yesterday) < 0) {
            return 0;
        }

        // Now count the streak.
        int days = 0;
        // Traced with newest-first days today, yesterday and three days ago: the counts reach 2,
        // then the gap stops the loop and 2 is returned. A day without snippets inside the run
        // also ends it.
        DateTime dayBefore = TimeFormats.parseDate(iso_dates.get(0));
        for(String iso_date : iso_dates) {
            DateTime currentDate = TimeFormats.parseDate(iso_date);
            if (currentDate == null) {
                continue;
            }

            if (isWithinOneDay(dayBefore, currentDate)) {
                // more consecutive days.
                if (hasSnippets(iso_date, project)) {
                    days++;
                } else {
                    break;
                }
            } else {
                break;
            }
            dayBefore = currentDate;
        }
        return days;
    }

    /**
     * Returns the cached object itself, so edits to it change the cache without marking the
     * project dirty; use getDayCopy or call putDay afterwards.
     */
    @Nullable
    public TimelineDay getDay(String dateKey, Integer projectID) {
        Map<String, TimelineDay> daysInProject = daysByProject.get(projectID);
        if (daysInProject != null && daysInProject.get(dateKey) != null) {
            return daysInProject.get(dateKey);
        } else {
            return null;
        }
    }

    /**
     * The clone lets callers edit the day freely until they hand it back through putDay.
     */
    public TimelineDay getDayCopy(String dateKey, Project project) {
        TimelineDay day = getDay(dateKey, project.getProjectID());
        if (day == null) {
            return null;
        }
        return day.clone();
    }

    public boolean hasSnippets(String dateKey, Project project) {
        TimelineDay day = getDay(dateKey, project.getProjectID());
        if (day == null) {
            return false;
        }
        return !day.getSnippets().isEmpty();
    }

    /**
     * The poster choice is left to TimelineDay; the thumbnail may be rebuilt with ffmpeg if it is
     * missing on disk.
     */
    public File getPosterFile(String dateKey, Project project) {
        TimelineDay day = getDay(dateKey, project.getProjectID());
        if (day == null || day.posterSnippet() == null) {
            return null;
        }
        return getThumbnailFile(day.posterSnippet(), project);
    }

    public boolean hasSnippetOnDay(String snippetKey, String dateKey, Project project) {
        TimelineDay day = getDayCopy(dateKey, project);
        if (day == null) {
            return false;
        }
        return day.hasSnippet(snippetKey);
    }

    public boolean allDaysEmpty(Project project) {
        // Requires a loaded project, and emptiness is judged by TimelineDay.isEmpty rather than by
        // the snippet count.
        for (TimelineDay day : getDays(project).values()) {
            if (!day.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each snippet goes through removeSnippet, so every removal deletes files, posts an event and
     * calls saveProject. Returns false when the project has no days filename or the file cannot be
     * deleted; the cached days stay in memory either way.
     */
    public boolean deleteProjectDays(Project project) {
        // Delete all days and their snippets.
        for (TimelineDay day: getDays(project).values()) {
            for (Snippet snippet: day.getSnippets()) {
                removeSnippet(snippet, day, project);
            }
        }

        String daysFilename = project.timelineDaysFilename();
        if (daysFilename == null) {
            String err = String.format("No timeline days filename found on project %s", project);
            return false;
        } else {
            boolean ok = fileStore.deleteFile(daysFilename);
            if (!ok) {
                String err1 = "Cannot delete timeline days file " + daysFilename;
            }
            return ok;
        }
    }

    /**
     * Removes by position and returns the removed snippet. deferSave only goes to
     * TimelineDay.removeSnippet; the store still schedules its own save through putDay. Unlike
     * removeSnippet, it does not call saveProject itself.
     */
    public Snippet removeSnippetAt(int snippetIndex, TimelineDay day, Project project, final boolean deferSave) {
        Snippet snippet = day.removeSnippet(snippetIndex, deferSave);
        putDay(day, project, false);
        deleteSnippetFiles(snippet, project);

        Map<Object, Object> dict = new HashMap<>();
        dict.put("OSEProject", project);
        dict.put("OSETimelineDay", day);
        dict.put("OSESnippet", snippet);
        listener.postDataChange(OSEDataChangeType.OSEDataChangeTypeTimelineSnippetDeleted, dict);

        return snippet;
    }

    //
    // Timeline snippet and day manipulation
    //
    public void removeSnippet(Snippet snippet, TimelineDay day, Project project) {
        // The cache receives a clone of the day, and saveProject runs after the delete event.
        day.removeSnippet(snippet, true);
        putDay(day, project, true);
        deleteSnippetFiles(snippet, project);

        Map<Object, Object> dict = new HashMap<>();
        dict.put("OSEProject", project);
        dict.put("OSETimelineDay", day);
        dict.put("OSESnippet", snippet);
        listener.postDataChange(OSEDataChangeType.OSEDataChangeTypeTimelineSnippetDeleted, dict);
        listener.saveProject(project);
    }

    /**
     * Matches by snippet key and returns the first matching day in the map's iteration order. The
     * project must be loaded, since its days map is read without a null check.
     */
    public TimelineDay findDayContaining(Integer projectID, Snippet snippet2) {
        Map<String, TimelineDay> days = daysByProject.get(projectID);
        for (TimelineDay day: days.values()) {
            for (Snippet snippet: day.getSnippets()) {
                if (snippet.getKey().equals(snippet2.getKey())) {
                    return day;
                }
            }
        }
        return null;
    }

    /**
     * Walks the days in key order and returns the first poster found, which may rebuild thumbnails
     * on the way; returns null if no day has one.
     */
    File getFirstPosterFile(Project project) {
        List<String> dateKeys = getDateKeys(project.getProjectID());
        for (String dateKey : dateKeys) {
            File posterFile = getPosterFile(dateKey, project);
            if (posterFile != null) {
                return posterFile;
            }
        }
        return null;
    }

    /**
     * Starts the delayed save right away, whatever the deferSaves setting is.
     */
    public void triggerSave(){
        saveOperation.trigger();
    }

    /**
     * Returns null when the source video is missing or empty. Otherwise it blocks the calling
     * thread until ffmpeg finishes and throws any error it reports. The thumbnail file object is
     * returned even if it already existed.
     */
    public File renderThumbnail(String snippetFilename, String thumbnailFilename)
        throws Throwable {
        // Source video is missing.
        if (!fileStore.hasNonEmptyFile(snippetFilename)) {
            return null;
        }
        File snippetFile = fileStore.getFile(snippetFilename);
        File thumbnailFile = fileStore.getFile(thumbnailFilename);

        String command = commandBuilder.buildThumbnailCommand(
            snippetFile.getAbsolutePath(), thumbnailFile.getAbsolutePath(),
            SeekbarMath.INSTANCE.seekbarToSpeed(50));
        Throwable error = ffmpegRunner.runCommand(command).blockingGet();
        if (error != null) {
            throw error;
        }
        return thumbnailFile;
    }

    /**
     * Reads the value that updateLastTimelineDate stores in the device session store.
     */
    public String getLastTimelineSnippetDate(){
        return deviceSessionStore.getLastTimelineSnippetDate();
    }
}
