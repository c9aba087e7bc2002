/*
 * Holds the result of building one project for a backup manifest: the manifest project entry, its
 * snippet descriptors and its timeline day descriptors. Freestyle projects are built with an empty
 * timeline-day list.
 */
package co.torrolia.android.backup.engine;

import androidx.annotation.NonNull;

import co.torrolia.android.network.entities.manifest.ManifestProject;
import co.torrolia.android.network.entities.manifest.SnippetDescriptor;
import co.torrolia.android.network.entities.manifest.TimelineDayDescriptor;

import java.util.List;

public class ProjectBackupResult {

    @NonNull
    private ManifestProject project;
    @NonNull
    private List<SnippetDescriptor> snippets;
    @NonNull
    private List<TimelineDayDescriptor> timelineDays;

    /**
     * The lists are stored by reference, and the getters return those same lists.
     */
    public ProjectBackupResult(@NonNull ManifestProject project, @NonNull List<SnippetDescriptor> snippets, @NonNull List<TimelineDayDescriptor> timelineDays) {
        this.project = project;
        this.snippets = snippets;
        this.timelineDays = timelineDays;
    }

    @NonNull
    public ManifestProject getProject() {
        return project;
    }

    @NonNull
    public List<SnippetDescriptor> getSnippets() {
        return snippets;
    }

    @NonNull
    public List<TimelineDayDescriptor> getTimelineDays() {
        return timelineDays;
    }
}
