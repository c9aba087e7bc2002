/*
 * Sets the adapter's projectStore field to the given ProjectManager, filling that dependency from
 * outside the adapter.
 */
package co.torrolia.android.dashboard.project;

import co.torrolia.android.projects.ProjectManager;

public final class ProjectSelectionAdapterInjector {

	public static void injectProject(ProjectSelectionAdapter projectSelectionAdapter, ProjectManager project) {
		projectSelectionAdapter.projectStore = project;
	}
}
