/*
 * Shows a dialog fragment over the activity the application currently holds. It adds the fragment
 * without a tag and commits even after state has been saved.
 */
package co.torrolia.android

import androidx.fragment.app.Fragment
import javax.inject.Inject

class BackgroundDialogManager @Inject constructor() {

    companion object {
        private val TAG = BackgroundDialogManager::class.java.name
    }

    fun showDialog(fragment: Fragment) {
        // If no activity is held, the fragment is dropped and never shown.
        MainApplication.getInstance().activity?.let { activity ->
            activity.supportFragmentManager.beginTransaction().run {
                add(fragment, null)
                commitAllowingStateLoss()
            }
        }
    }
}
