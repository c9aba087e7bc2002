package co.torrolia.android.mediapicker.googlephotos.media

/**
 * One state change of a StateViewModel, built ahead and applied to the state current when it runs.
 */
fun interface Updater<S> {
    operator fun invoke(oldState: S): S
}
