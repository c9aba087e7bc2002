/*
 * A Dagger Factory that builds a RequestFeatureViewModel from an AccountsService and a
 * SessionStore. get pulls both dependencies from their providers on every call and passes them to
 * newInstance, so each call yields a new view model. create only wraps the two providers, and
 * newInstance builds a view model straight from ready instances without any provider.
 */
package co.torrolia.android.settings.requestfeature;

import co.torrolia.android.api.AccountsService;
import co.torrolia.android.projects.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestFeatureViewModelFactory implements Factory<RequestFeatureViewModel> {
	private final Provider<AccountsService> accountsServiceProvider;

	private final Provider<SessionStore> sessionProvider;

	public RequestFeatureViewModelFactory(Provider<AccountsService> accountsServiceProvider, Provider<SessionStore> sessionProvider) {
		this.accountsServiceProvider = accountsServiceProvider;
		this.sessionProvider = sessionProvider;
	}

	@Override
	public RequestFeatureViewModel get() {
		return newInstance(accountsServiceProvider.get(), sessionProvider.get());
	}

	public static RequestFeatureViewModelFactory create(Provider<AccountsService> accountsServiceProvider, Provider<SessionStore> sessionProvider) {
		return new RequestFeatureViewModelFactory(accountsServiceProvider, sessionProvider);
	}

	public static RequestFeatureViewModel newInstance(AccountsService accountsService, SessionStore session) {
		return new RequestFeatureViewModel(accountsService, session);
	}
}
