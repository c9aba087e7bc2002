/*
 * Dagger factory that builds a new OurTeamViewModel on each get, taking an AssetStore and a
 * SchedulerProvider from their providers at that moment. create builds the factory, and the static
 * newInstance builds the view model directly from ready instances without providers.
 */
package co.torrolia.android.settings.ourteam;

import co.torrolia.android.api.assets.AssetStore;
import co.torrolia.android.threading.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OurTeamPresenterFactory implements Factory<OurTeamViewModel> {

    private final Provider<AssetStore> apiProvider;
    private final Provider<SchedulerProvider> dataProvider;

    public OurTeamPresenterFactory(Provider<AssetStore> apiProvider, Provider<SchedulerProvider> dataProvider) {
        this.apiProvider = apiProvider;
        this.dataProvider = dataProvider;
    }

    public static OurTeamPresenterFactory create(Provider<AssetStore> apiProvider, Provider<SchedulerProvider> dataProvider) {
        return new OurTeamPresenterFactory(apiProvider, dataProvider);
    }

    @Override
    public OurTeamViewModel get() {
        // Both providers are asked again on every call, so each view model gets whatever instances
        // they hand out at that time.
        return newInstance(apiProvider.get(), dataProvider.get());
    }

    public static OurTeamViewModel newInstance(AssetStore store, SchedulerProvider schedulers) {
        return new OurTeamViewModel(store, schedulers);
    }
}
