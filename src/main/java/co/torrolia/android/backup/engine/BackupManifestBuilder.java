package co.torrolia.android.backup.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.Filters;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.manifest.ManifestProject;
import co.torrolia.android.network.entities.manifest.SnippetDescriptor;
import co.torrolia.android.network.entities.manifest.TimelineDayDescriptor;
import co.torrolia.android.network.entities.snippets.APISnippet;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.hash.Hashing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Builds a full or partial backup manifest from every project. Building has side effects: missing
 * or mismatched metadata date keys are written back to the store, missing thumbnails may be
 * regenerated, and snippets with no video are removed from the timeline store.
 */
public class BackupManifestBuilder {

    @Inject
    TimelineStore timelineRepository;
    @Inject
    AppFileStore videoFileHelper;
    @Inject
    SnippetMetadataStore metadataStore;
    @Inject
    RemoteConfigManager settings;
    @Inject
    ProjectManager projectRepository;

    public BackupManifestBuilder(Context context) {
        EntryPoints.getApplicationComponent(context).injectBackupRunner(this);
    }

    /**
     * A null cutoff means no limit. The limit counts snippets that were actually added, not
     * snippets visited, so null or videoless snippets never use up the limit. The snippet order
     * list is filled in the same order as the descriptors.
     */
    private ProjectBackupResult buildFreestyleProject(FreestyleProject project, Integer cutoffAfterSnippets) {
        List<SnippetDescriptor> snippets = new ArrayList<>();
        List<String> snippetOrder = new ArrayList<>();
        Long totalSize = 0L;
        for (Snippet snippet : project.copySnippetDicts()) {
            if (snippet != null) {
                String videoId = snippet.getKey();

                // Read metadata from the store
                MetadataObject metadata = metadataStore.getMetadata(videoId, project.getProjectID());
                if (metadata == null) {
                    // With no stored metadata, defaults are used and the date key is derived from
                    // the snippet key below.
                    metadata = new MetadataObject();
                }

                boolean hasRawVideo = videoFileHelper.fileExists(snippet.getRawFilename());
                boolean hasCookedVideo = videoFileHelper.fileExists(snippet.getCookedFilename());

                if (!hasRawVideo && !hasCookedVideo) {
                    // Only skip if BOTH raw and cooked video are missing
                    // We can still use a snippet if at least one of the videos exists
                    String.format("Both videos are missing for freestyle snippet %s in project %d", snippet, project.getProjectID());
                    continue;
                }

                // Update the metadata build object if necessary
                String metadataDateKey = metadata.getDateKey();
                if (metadataDateKey == null) {
                    // The snippet key is parsed as a date key here, so freestyle snippet keys must
                    // be in date-key form.
                    DateTime projectStartTime = parseDateKey(videoId);
                    metadataDateKey = TimeFormats.formatIsoDate(projectStartTime);
                    metadata.setDateKey(metadataDateKey);

                    // Update the store so the date key is not regenerated
                    metadataStore.putMetadata(metadata, videoId, project.getProjectID());
                }

                // MD5 of the joined fields, giving a 32-character hex string. Any change in a
                // field that buildContentHashInput includes produces a new hash.
                String contentHash = Hashing.md5()
                        .hashString(buildContentHashInput(videoId, metadata), Charsets.UTF_8)
                        .toString();

                // Resolve the thumbnail from whichever video exists
                String thumbnailPath = hasRawVideo ? snippet.getRawFilename() : snippet.getCookedFilename();
                thumbnailPath = projectRepository.regenerateThumbnail(snippet.getThumbnailFilename(), thumbnailPath);
                long thumbnailSize = videoFileHelper.getFileSize(thumbnailPath);
                APISnippet apiSnippet = new APISnippet(contentHash, videoId,
                        snippet.getRawFilename(), snippet.getCookedFilename(), thumbnailPath, metadata);

                SnippetDescriptor snippetDescriptor = new SnippetDescriptor();
                long videoSize;
                // Only one video size is recorded per snippet. Raw wins when present, so the
                // cooked size is never counted alongside it.
                if (hasRawVideo) {
                    videoSize = videoFileHelper.getFileSize(snippet.getRawFilename());
                    snippetDescriptor.setRawVideoSize(videoSize);
                } else {
                    videoSize = videoFileHelper.getFileSize(snippet.getCookedFilename());
                    snippetDescriptor.setCookedVideoSize(videoSize);
                }

                snippetDescriptor.setKey(videoId);
                snippetDescriptor.setDateKey(metadataDateKey);
                snippetDescriptor.setContentHash(contentHash);
                snippetDescriptor.setVideoId(videoId);
                snippetDescriptor.setThumbnailSize(thumbnailSize);
                snippetDescriptor.setContent(apiSnippet);
                snippetDescriptor.setPrivate(metadata.isPrivate());
                snippets.add(snippetDescriptor);

                snippetOrder.add(videoId);
                // Example: a 5,000,000-byte raw video and a 20,000-byte thumbnail add 5,020,000 to
                // the project size.
                totalSize += videoSize + thumbnailSize;

                // If the project has a limit, and we've reached it, stop adding snippets
                if (cutoffAfterSnippets != null && snippets.size() >= cutoffAfterSnippets) {
                    String.format("Cutting off freestyle project after %d snippets.", snippets.size());
                    break;
                }
            } else {
                String message = "Invalid freestyle snippet dictionary: " + snippet;
            }
        }

        ManifestProject newProject = new ManifestProject();
        // This id string is also the key for this project in the manifest's snippet and
        // timeline-day maps.
        newProject.setId(String.valueOf(project.getProjectID()));
        newProject.setType(project.getType());
        newProject.setTitle(project.getTitle());
        newProject.setCreatedAt(project.getCreatedAt());
        newProject.setUpdatedAt(project.getUpdatedAt());
        newProject.setAutomaticallyAddLocation(project.isAutomaticallyAddLocationToSnippets());
        // This is the count after skipping and cutoff, not the project's total.
        newProject.setSnippets(snippets.size());
        newProject.setSize(totalSize);
        newProject.setOrder(snippetOrder);

        // Freestyle projects have no timeline days. An empty list is passed because the result
        // fields are @NonNull.
        return new ProjectBackupResult(newProject, snippets, new ArrayList<>());
    }

    /**
     * Dispatches on project type. The freestyle branch casts, so any project whose type is
     * ProjectTypeFreestyle must be a FreestyleProject instance.
     */
    private ProjectBackupResult buildProject(Project project, Integer cutoffAfterSnippets) {
        // Given a project, build a manifest project, related snippets, related timeline days
        switch (project.getType()) {
            case ProjectTypeTimeline:
                return buildTimelineProject(project, cutoffAfterSnippets);
            case ProjectTypeFreestyle:
                return buildFreestyleProject((FreestyleProject) project, cutoffAfterSnippets);
            default:
                return null;
        }
    }

    private ProjectBackupResult buildTimelineProject(Project project, Integer cutoffAfterSnippets) {
        // Runs before the day-key limit and the day map are read, so both are read from the
        // prepared timeline.
        timelineRepository.loadDays(project);

        List<SnippetDescriptor> snippets = new ArrayList<>();
        List<TimelineDayDescriptor> timelineDays = new ArrayList<>();
        Set<String> daysToUpload = null;

        // The cutoff works per day. Days outside the returned set are still described, but without
        // snippets.
        if (cutoffAfterSnippets != null) {
            // The list of days to upload is only used if there is a cutoff in the snippets
            daysToUpload = timelineRepository.getLastDateKeys(project, cutoffAfterSnippets);
        }

        Long totalSize = 0L;
        Map<String, TimelineDay> timelineDayMap = timelineRepository.getDays(project);

        for (Map.Entry<String, TimelineDay> timelineDayEntry : timelineDayMap.entrySet()) {
            String dateKey = timelineDayEntry.getKey();
            TimelineDay originalTimelineDay = timelineDayEntry.getValue();
            TimelineDay timelineDay;

            // If the selective backup is selecting only some days,
            boolean backupAllContent = daysToUpload == null || daysToUpload.contains(dateKey);
            if (backupAllContent) {
                // As long as we're backing everything up, we're set
                timelineDay = originalTimelineDay;
            } else {
                // Otherwise, make an empty, combined Timeline Day (no snippets)
                timelineDay = originalTimelineDay.removingSnippets();
            }

            // Sometimes a timeline day might be missing snippets, which is okay. Skip it.
            if (timelineDay.isEmpty()) {
                continue;
            }

            // TextUtils.isEmpty treats null and "" alike. String.valueOf is needed because
            // ImmutableMap.of throws on null values.
            if (TextUtils.isEmpty(dateKey)) {
                Logger.logMessage(
                        Log.WARN,
                        "Not backing up timeline day without a date key",
                        ImmutableMap.of(
                                "Date key", String.valueOf(dateKey), "Day", originalTimelineDay.toString()
                        )
                );
                continue;
            }

            // Holds only snippets that pass every check below. It feeds the day descriptor and the
            // favorite check.
            List<String> uploadedSnippetKeys = new ArrayList<>();
            for (Snippet snippet : new ArrayList<>(timelineDay.getSnippets())) {
                // We have to check separately for raw and cooked. If we are missing both videos,
                // the snippet is not available to be backed up.
                boolean hasRawVideo = videoFileHelper.fileExists(snippet.getRawFilename());
                boolean hasCookedVideo = videoFileHelper.fileExists(snippet.getCookedFilename());

                if (!hasRawVideo && !hasCookedVideo) {
                    String.format("Both videos are missing for timeline snippet %s on %s in project %d", snippet, timelineDay, project.getProjectID());
                    // A snippet with no video at all is removed from the timeline store and left out
                    // of this day.
                    timelineRepository.removeSnippet(snippet, timelineDay, project);
                    continue;
                }

                // A missing raw video alone is allowed; the cooked video's size is used instead.
                if (!hasRawVideo) {
                    String.format("Missing raw video %s for %s in project %d", snippet.getRawFilename(), dateKey, project.getProjectID());
                }

                // Get the thumbnail; fall back to generating one if the thumbnail is missing
                if (!videoFileHelper.fileExists(snippet.getThumbnailFilename())) {
                    // A null return means no thumbnail could be made, and the snippet is skipped.
                    // On success, the size is later read from getThumbnailFilename, so
                    // regeneration must write to that name.
                    if (timelineRepository.regenerateThumbnail(snippet, project) == null) {
                        String.format("Thumbnail is missing and cannot be regenerated for timeline snippet %s on %s in project %d", snippet, timelineDay, project.getProjectID());

                        Logger.logMessage(
                                Log.ERROR,
                                "Cannot regenerate missing thumbnail during backup",
                                ImmutableMap.of(
                                        "Date", timelineDay.getDateKey(),
                                        "Snippet", snippet.toString(),
                                        "Project", String.valueOf(project.getProjectID())
                                )
                        );
                        continue;
                    }
                }

                // This is added only after the thumbnail check, so skipped snippets never appear
                // in the day's key list or as its favorite.
                uploadedSnippetKeys.add(snippet.getKey());

                // Read metadata from the store
                MetadataObject metadata = metadataStore.getMetadata(snippet.getKey(), project.getProjectID());
                if (metadata == null) {
                    // This new metadata is kept in memory only; it is not saved to the store.
                    metadata = new MetadataObject();

                    String metadataDateText = TimeFormats.formatDateString(dateKey);

                    // Set the date key and text.
                    metadata.setDateKey(dateKey);
                    metadata.setDateText(metadataDateText);
                } else {
                    // Fill in a missing date key
                    if (metadata.getDateKey() == null) {
                        metadata.setDateKey(dateKey);
                        metadataStore.putMetadata(metadata, snippet.getKey(), project.getProjectID());
                    }
                    // Correct a date key that does not match the timeline day
                    if (!metadata.getDateKey().equals(dateKey)) {
                        Logger.logMessage(
                                Log.WARN,
                                "Snippet metadata date key does not match project",
                                ImmutableMap.of("Metadata date key", metadata.getDateKey(), "Project date key", dateKey, "Timeline day date key", timelineDay.getDateKey())
                        );
                        metadata.setDateKey(dateKey);
                        metadataStore.putMetadata(metadata, snippet.getKey(), project.getProjectID());
                    }
                }

                String contentHash = Hashing.md5()
                        .hashString(buildContentHashInput(snippet.getKey(), metadata), Charsets.UTF_8)
                        .toString();

                long thumbnailSize = videoFileHelper.getFileSize(snippet.getThumbnailFilename());
                APISnippet apiSnippet = new APISnippet(contentHash, snippet.getKey(),
                        snippet.getRawFilename(), snippet.getCookedFilename(), snippet.getThumbnailFilename(), metadata);

                SnippetDescriptor snippetDescriptor = new SnippetDescriptor();
                long videoSize;
                if (hasRawVideo) {
                    videoSize = videoFileHelper.getFileSize(snippet.getRawFilename());
                    snippetDescriptor.setRawVideoSize(videoSize);
                } else {
                    videoSize = videoFileHelper.getFileSize(snippet.getCookedFilename());
                    snippetDescriptor.setCookedVideoSize(videoSize);
                }

                // Bring the date key into its canonical form
                String descriptorDateKey = normalizeDateKey(dateKey);

                snippetDescriptor.setKey(snippet.getKey());
                snippetDescriptor.setDateKey(descriptorDateKey);
                snippetDescriptor.setContentHash(contentHash);
                snippetDescriptor.setVideoId(snippet.getKey());
                snippetDescriptor.setThumbnailSize(thumbnailSize);
                snippetDescriptor.setContent(apiSnippet);
                snippetDescriptor.setPrivate(metadata.isPrivate());
                snippets.add(snippetDescriptor);

                totalSize += videoSize + thumbnailSize;
            }

            String backupFavoriteSnippetKey = timelineDay.getFavoriteSnippetKey();
            // The favorite is reported only if that snippet was actually included; otherwise null
            // is sent.
            boolean includesFavorite = backupFavoriteSnippetKey != null && uploadedSnippetKeys.contains(backupFavoriteSnippetKey);

            TimelineDayDescriptor descriptor = new TimelineDayDescriptor(project.getProjectID(), timelineDay, uploadedSnippetKeys, includesFavorite ? backupFavoriteSnippetKey : null);
            timelineDays.add(descriptor);
        }

        // Create the project manifest and set the project, timeline day, and snippet details
        ManifestProject newProject = new ManifestProject();
        newProject.setId(String.valueOf(project.getProjectID()));
        newProject.setType(project.getType());
        newProject.setTitle(project.getTitle());
        newProject.setCreatedAt(project.getCreatedAt());
        newProject.setUpdatedAt(project.getUpdatedAt());
        newProject.setAutomaticallyAddLocation(project.isAutomaticallyAddLocationToSnippets());
        newProject.setSnippets(snippets.size());
        newProject.setSize(totalSize);
        // Timeline projects send no order list; their arrangement is carried by the day
        // descriptors.
        newProject.setOrder(null);

        return new ProjectBackupResult(newProject, snippets, timelineDays);
    }

    /**
     * Parse a date key into a date. Date keys without a decimal point get one
     * inserted before parsing; a null key yields the current time.
     *
     * @param dateKey Date key from metadata.
     */
    private DateTime parseDateKey(String dateKey) {
        // A null key yields the current time rather than failing.
        if (dateKey == null) {
            return new DateTime();
        }

        if (!dateKey.contains(".")) {
            dateKey = insertDecimalPoint(dateKey);
        }

        return TimeFormats.parseEpochSeconds(dateKey);
    }

    /**
     * Insert a decimal point into a date key before its last six characters.
     *
     * @param dateKey Date key to modify.
     */
    private String insertDecimalPoint(String dateKey) {
        // Example: a 16-character key splits at index 10, "1500000000123456" ->
        // "1500000000.123456". Keys shorter than six characters make substring throw
        // StringIndexOutOfBoundsException.
        int dividingPoint = dateKey.length() - 6;
        return dateKey.substring(0, dividingPoint) + "." + dateKey.substring(dividingPoint);
    }

    /**
     * Convert a date key to canonicalized form.
     *
     * @param dateKey Date key to modify.
     */
    private String normalizeDateKey(String dateKey) {
        // Keys that already refer to a whole day are returned unchanged.
        if (!TimeFormats.isValidDate(dateKey)) {
            // If we have a date key that doesn't refer to a whole day, convert it.
            dateKey = TimeFormats.formatIsoDate(TimeFormats.parseEpochSeconds(dateKey));
        }
        return dateKey;
    }

    /**
     * Build the string input into the hashing function. The key and date text fields are always added.
     * Other fields are added only if they differ from their defaults. If fields are added to the metadata
     * object in the future, they should be included here if their presence or absence should trigger a re-upload.
     *
     * @param snippetKey Key of the snippet.
     * @param metadata   Metadata. Must not have a null value for date text.
     */
    private String buildContentHashInput(String snippetKey, MetadataObject metadata) {
        // Field order is fixed, and changing it changes every hash. Optional fields are left out
        // at their defaults, so adding a new one this way keeps hashes of untouched snippets the
        // same. Example: key "k1", date text "D", location "L", diary "" and volume 0.5 give
        // "k1:D:L::volume=0.5".
        List<String> fields = new ArrayList<>();

        fields.add(snippetKey);
        fields.add(metadata.getDateText());
        fields.add(metadata.getLocationName());
        fields.add(metadata.getDiaryText());
        if (metadata.getGamma() != Filters.defaultGamma) {
            fields.add("gamma=" + metadata.getGamma());
        }
        // This is an exact comparison; any volume other than precisely 1.0 changes the hash.
        if (metadata.getVolume() != 1.0) {
            fields.add("volume=" + metadata.getVolume());
        }
        if (metadata.getMediaCreatedAt() != null) {
            fields.add("media_creation=" + metadata.getMediaCreatedAt().getTime());
        }
        if (metadata.isFlippedHorizontally()) {
            fields.add("is_flipped_horizontally=true");
        }

        // Joiner throws on null parts, so date text, location name and diary text must all be
        // non-null.
        return Joiner.on(":").join(fields);
    }

    /**
     * Return a new partial manifest with all timeline projects, in which only the first <backupCount>
     * snippets of <targetProjectId> are included.
     *
     * @param targetProjectId Project id of a project
     * @param backupCount     Number of snippets to include from the target project
     * @param isNowHdr        Whether it is HDR or not now
     */
    BackupManifest createPartialManifest(Integer targetProjectId, int backupCount, boolean isNowHdr) {
        List<ManifestProject> manifestProjects = new ArrayList<>();
        Map<String, List<SnippetDescriptor>> snippets = new HashMap<>();
        Map<String, List<TimelineDayDescriptor>> timelineDays = new HashMap<>();

        for (Project project : projectRepository.getAllProjects()) {
            // We only limit the backup of the project that matches the ID
            int cutoffAfterSnippets = project.getProjectID().equals(targetProjectId) ? backupCount : 0;

            // Freestyle projects are only included when they are the limited target project
            if (!project.isTimeline() && cutoffAfterSnippets <= 0) {
                String message = "Skipping freestyle project in partial backup, id " + project.getProjectID();
                continue;
            }

            // Build the project, cutting off the snippets at the desired number, if requested
            ProjectBackupResult projectBackupResult = buildProject(project, cutoffAfterSnippets);

            manifestProjects.add(projectBackupResult.getProject());
            snippets.put(projectBackupResult.getProject().getId(), projectBackupResult.getSnippets());

            // The snippet map has an entry for every included project; the timeline-day map only
            // for timeline projects.
            if (project.isTimeline()) {
                timelineDays.put(projectBackupResult.getProject().getId(), projectBackupResult.getTimelineDays());
            }
        }

        BackupManifest manifest = new BackupManifest();
        manifest.setPartial(true);
        manifest.setContainsHdrSnippets(isNowHdr);
        manifest.setProjects(manifestProjects);
        manifest.setSnippets(snippets);
        manifest.setTimelineDays(timelineDays);
        return manifest;
    }

    /**
     * Create a full BackupManifest of all projects.
     *
     * @return BackupManifest A new manifest for this object
     */
    public BackupManifest createManifest(boolean isNowHdr) {
        List<ManifestProject> manifestProjects = new ArrayList<>();
        Map<String, List<SnippetDescriptor>> snippets = new HashMap<>();
        Map<String, List<TimelineDayDescriptor>> timelineDays = new HashMap<>();

        for (Project project : projectRepository.getAllProjects()) {
            // A null cutoff means no limit, so every usable snippet of every project is included.
            ProjectBackupResult projectBackupResult = buildProject(project, null);

            manifestProjects.add(projectBackupResult.getProject());
            snippets.put(projectBackupResult.getProject().getId(), projectBackupResult.getSnippets());

            if (project.isTimeline()) {
                timelineDays.put(projectBackupResult.getProject().getId(), projectBackupResult.getTimelineDays());
            }
        }

        BackupManifest manifest = new BackupManifest();
        manifest.setPartial(false);
        manifest.setContainsHdrSnippets(isNowHdr);
        manifest.setProjects(manifestProjects);
        manifest.setSnippets(snippets);
        manifest.setTimelineDays(timelineDays);
        return manifest;
    }
}
