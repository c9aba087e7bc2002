/*
 * Builds ArbitrarySelectionResultModel objects for dagger. The constructor and create only store a
 * ProjectManager provider, get() asks that provider and passes the result to newInstance, and
 * newInstance calls the model's constructor, so every get() returns a new model.
 */
package co.torrolia.android.mashing.arbitraryselection;

import co.torrolia.android.projects.ProjectManager;

public final class ArbitrarySelectionResultFactory implements dagger.internal.Factory<ArbitrarySelectionResultModel>
{
    private final javax.inject.Provider<ProjectManager> dataProvider;

    public ArbitrarySelectionResultFactory(javax.inject.Provider<ProjectManager> dataProvider)
    {
        this.dataProvider = dataProvider;
    }

    @Override
    public ArbitrarySelectionResultModel get()
    {
        // The provider is asked at call time rather than at construction, so its scoping decides
        // whether models share one ProjectManager.
        return newInstance(dataProvider.get());
    }

    public static ArbitrarySelectionResultFactory create(javax.inject.Provider<ProjectManager> dataProvider)
    {
        return new ArbitrarySelectionResultFactory(dataProvider);
    }

    public static ArbitrarySelectionResultModel newInstance(ProjectManager dataProvider)
    {
        return new ArbitrarySelectionResultModel(dataProvider);
    }
}
