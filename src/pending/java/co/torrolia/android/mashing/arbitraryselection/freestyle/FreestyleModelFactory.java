package co.torrolia.android.mashing.arbitraryselection.freestyle;

import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;

/**
 * Builds FreestyleSnippetSource from a SnippetMetadataStore and a ProjectManager.
 */
public final class FreestyleModelFactory implements f.a.b<FreestyleSnippetSource>
{
    private final h.a.a<SnippetMetadataStore> repoProvider;
    private final h.a.a<ProjectManager> dataProvider;

    public FreestyleModelFactory(h.a.a<SnippetMetadataStore> repoProvider, h.a.a<ProjectManager> dataProvider)
    {
        this.repoProvider = repoProvider;
        this.dataProvider = dataProvider;
    }

    /**
     * Both dependencies are fetched on every call, store first and then ProjectManager, and each
     * call yields a new FreestyleSnippetSource.
     */
    @Override
    public FreestyleSnippetSource get()
    {
        return newInstance(repoProvider.get(), dataProvider.get());
    }

    public static FreestyleModelFactory create(h.a.a<SnippetMetadataStore> repoProvider, h.a.a<ProjectManager> dataProvider)
    {
        return new FreestyleModelFactory(repoProvider, dataProvider);
    }

    /**
     * Arguments pass straight through in constructor order: metadata store, then project manager.
     */
    public static FreestyleSnippetSource newInstance(SnippetMetadataStore repoProvider, ProjectManager dataProvider)
    {
        return new FreestyleSnippetSource(repoProvider, dataProvider);
    }
}
