/*
 * Stores the given ProjectManager in the dialog fragment's presenter field, supplying that
 * dependency from outside the fragment.
 */
package co.torrolia.android.dashboard.project;

import co.torrolia.android.projects.ProjectManager;

public final class DeleteProjectDialogFragmentInjector {

	public static void injectProject(DeleteProjectDialogFragment deleteProjectDialogFragment, ProjectManager project) {
		deleteProjectDialogFragment.presenter = project;
	}
}
