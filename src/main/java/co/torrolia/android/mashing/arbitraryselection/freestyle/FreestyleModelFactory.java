/*
 * Creates FreestyleSnippetSource objects for dagger from two providers, a SnippetMetadataStore and
 * a ProjectManager. The constructor and create only store the providers, while get() resolves both
 * on every call and hands them to newInstance, so each call yields a new source. newInstance also
 * lets a caller build one straight from objects it already holds.
 */
package co.torrolia.android.mashing.arbitraryselection.freestyle;

import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;

public final class FreestyleModelFactory implements dagger.internal.Factory<FreestyleSnippetSource>
{
    private final javax.inject.Provider<SnippetMetadataStore> repoProvider;
    private final javax.inject.Provider<ProjectManager> dataProvider;

    public FreestyleModelFactory(javax.inject.Provider<SnippetMetadataStore> repoProvider, javax.inject.Provider<ProjectManager> dataProvider)
    {
        this.repoProvider = repoProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public FreestyleSnippetSource get()
    {
        // Arguments go in the order the FreestyleSnippetSource constructor takes them: the store
        // first, then the ProjectManager.
        return newInstance(repoProvider.get(), dataProvider.get());
    }

    public static FreestyleModelFactory create(javax.inject.Provider<SnippetMetadataStore> repoProvider, javax.inject.Provider<ProjectManager> dataProvider)
    {
        return new FreestyleModelFactory(repoProvider, dataProvider);
    }

    public static FreestyleSnippetSource newInstance(SnippetMetadataStore repoProvider, ProjectManager dataProvider)
    {
        return new FreestyleSnippetSource(repoProvider, dataProvider);
    }
}
