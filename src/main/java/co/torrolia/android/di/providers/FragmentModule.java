/*
 * A module object made per fragment; it keeps no fields and offers no methods.
 */
package co.torrolia.android.di.providers;

import androidx.fragment.app.Fragment;

public class FragmentModule {

    public FragmentModule(Fragment fragment) {

    }

}
