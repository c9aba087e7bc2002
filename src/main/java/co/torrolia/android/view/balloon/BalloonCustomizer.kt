/*
 * A hook that adjusts a Balloon.Builder before it is built; the no-op object changes nothing.
 */
package co.torrolia.android.view.balloon

import com.skydoves.balloon.Balloon

interface BalloonCustomizer {

    fun customize(builder: Balloon.Builder)

    object NoOpBalloonCustomizer: BalloonCustomizer {
        override fun customize(builder: Balloon.Builder) {

        }
    }
}
