package co.torrolia.android.mediapicker

import co.torrolia.android.R
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.view.balloon.OSEBalloon

/**
 * Suggests connecting Google Photos; the activity anchors it to the library source chooser.
 */
class GooglePhotosSuggestionBalloon : OSEBalloon() {

    override fun getMessageRes() = R.string.media_picker_connect_google_photos
    override val customizer = createCustomizer {
        V = true
        X = true
        d(0.83f)
        h(90)
        l(getSimpleNameOrEmpty())
        m(1)
    }
}
