/*
 * Fragment base with an empty back-press hook, which BaseNavigationActivity calls on visible
 * fragments.
 */
package co.torrolia.android.navigation;

import androidx.fragment.app.Fragment;

public abstract class NavigableFragment extends Fragment {

    public void handleBackPress() {
    }

}
