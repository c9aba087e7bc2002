/*
 * Sets an already-built ViewModelFactory onto the activity's viewModelFactory field in one
 * assignment, with no checks.
 */
package co.torrolia.android.mashing.arbitraryselection;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class ArbitrarySelectionInjector
{
    public static void injectSelectionCallback(ArbitrarySelectionContainerActivity activity, ViewModelFactory factory)
    {
        activity.viewModelFactory = factory;
    }
}
