/*
 * Dagger factory that builds a new BackersViewModel on each get, taking an AssetStore and a
 * SchedulerProvider from their providers at that moment. create builds the factory, and the static
 * newInstance builds the view model directly from ready instances without providers.
 */
package co.torrolia.android.settings.backers;

import co.torrolia.android.api.assets.AssetStore;
import co.torrolia.android.threading.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackersPresenterFactory implements Factory<BackersViewModel> {

    private final Provider<AssetStore> apiProvider;
    private final Provider<SchedulerProvider> dataProvider;

    public BackersPresenterFactory(Provider<AssetStore> apiProvider, Provider<SchedulerProvider> dataProvider) {
        this.apiProvider = apiProvider;
        this.dataProvider = dataProvider;
    }

    public static BackersPresenterFactory create(Provider<AssetStore> apiProvider, Provider<SchedulerProvider> dataProvider) {
        return new BackersPresenterFactory(apiProvider, dataProvider);
    }

    @Override
    public BackersViewModel get() {
        // Both providers are asked again on every call, so each view model gets whatever instances
        // they hand out at that time.
        return newInstance(apiProvider.get(), dataProvider.get());
    }

    public static BackersViewModel newInstance(AssetStore store, SchedulerProvider schedulers) {
        return new BackersViewModel(store, schedulers);
    }
}
