/*
 * Fills two fields of the project selection fragment from outside it: the presenter it talks to
 * and the SnackbarHelper stored as its toaster.
 */
package co.torrolia.android.dashboard.project;

import co.torrolia.android.widget.SnackbarHelper;

public final class ProjectSelectionFragmentInjector {

	public static void injectPresenter(ProjectSelectionFragment projectSelectionFragment, ProjectSelectionPresenter presenter) {
		projectSelectionFragment.presenter = presenter;
	}

	/**
	 * The SnackbarHelper lands in the field named toaster.
	 */
	public static void injectView(ProjectSelectionFragment projectSelectionFragment, SnackbarHelper snackbarHelper) {
		projectSelectionFragment.toaster = snackbarHelper;
	}
}
