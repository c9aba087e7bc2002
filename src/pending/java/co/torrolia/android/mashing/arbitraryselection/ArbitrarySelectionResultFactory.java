package co.torrolia.android.mashing.arbitraryselection;

import co.torrolia.android.projects.ProjectManager;

/**
 * Builds ArbitrarySelectionResultModel from a ProjectManager.
 */
public final class ArbitrarySelectionResultFactory implements f.a.b<ArbitrarySelectionResultModel>
{
    private final h.a.a<ProjectManager> dataProvider;

    public ArbitrarySelectionResultFactory(h.a.a<ProjectManager> dataProvider)
    {
        this.dataProvider = dataProvider;
    }

    /**
     * Each call creates a new model and asks dataProvider again; no instance is kept here.
     */
    @Override
    public ArbitrarySelectionResultModel get()
    {
        return newInstance(dataProvider.get());
    }

    public static ArbitrarySelectionResultFactory create(h.a.a<ProjectManager> dataProvider)
    {
        return new ArbitrarySelectionResultFactory(dataProvider);
    }

    /**
     * For callers that already hold a ProjectManager.
     */
    public static ArbitrarySelectionResultModel newInstance(ProjectManager dataProvider)
    {
        return new ArbitrarySelectionResultModel(dataProvider);
    }
}
