package co.torrolia.android.mediapicker.picker

import androidx.lifecycle.ViewModel

/**
 * Used for dismissing [LibrarySourceSelectionFragment] after auth flow is complete.
 */
class AutoDismissViewModel : ViewModel() {
    /**
     * Set while sign-in is started from the source dialog; cleared after authentication renders.
     */
    var dismissPending: Boolean = false
}
