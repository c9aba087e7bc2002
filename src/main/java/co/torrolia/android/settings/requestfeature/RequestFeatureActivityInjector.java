/*
 * Sets two RequestFeatureActivity fields from outside it: injectWidget stores the SnackbarHelper
 * and injectPresenter stores the ViewModelFactory, each writing one field only.
 */
package co.torrolia.android.settings.requestfeature;

import co.torrolia.android.di.viewmodel.ViewModelFactory;
import co.torrolia.android.widget.SnackbarHelper;

public final class RequestFeatureActivityInjector {
	public static void injectWidget(RequestFeatureActivity instance, SnackbarHelper snackbarDisplayer) {
		instance.snackbarDisplayer = snackbarDisplayer;
	}

	public static void injectPresenter(RequestFeatureActivity instance, ViewModelFactory viewModelFactory) {
		instance.viewModelFactory = viewModelFactory;
	}
}
