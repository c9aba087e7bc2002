/*
 * Configures a suggestion balloon that shows the Google Photos connect message, closes when tapped
 * and draws its arrow near the right edge.
 */
package co.torrolia.android.mediapicker

import co.torrolia.android.R
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.view.balloon.OSEBalloon

class GooglePhotosSuggestionBalloon : OSEBalloon() {

    override fun getMessageRes() = R.string.media_picker_connect_google_photos
    override val customizer = createCustomizer {
        dismissWhenClicked = true
        isVisibleArrow = true
        setArrowPosition(0.83f)
        setHeight(90)
        // The preference is keyed by this class's simple name and the show count is one, so the
        // display limit is tracked for this balloon class.
        setPreferenceName(getSimpleNameOrEmpty())
        setShowCounts(1)
    }
}
