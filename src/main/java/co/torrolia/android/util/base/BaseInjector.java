/*
 * Sets a BaseFragment's view model factory by writing its field directly.
 */
package co.torrolia.android.util.base;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class BaseInjector {

    public static void injectHelper(BaseFragment instance, ViewModelFactory helper) {
        instance.viewModelFactory = helper;
    }

}
