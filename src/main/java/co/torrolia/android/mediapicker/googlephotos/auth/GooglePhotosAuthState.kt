/*
 * Immutable view state for Google Photos sign-in: the latest auth state held in a one-shot event,
 * plus loading and dialog flags, with getters derived from the event.
 */
package co.torrolia.android.mediapicker.googlephotos.auth

import co.torrolia.android.common.base.StateMarker
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.googlephotos.auth.state.AuthState
import co.torrolia.android.googlephotos.auth.state.GoogleAuthUser

data class GooglePhotosAuthState(
        val authStateEvent: SingleEvent<AuthState> = SingleEvent(AuthState.Unauthenticated),
        val isLoading: Boolean = false,
        val isShowingAuthDialog: Boolean = false
) : StateMarker {

    /**
     * Recomputed from the event on each access.
     */
    val authState: AuthState?
        get() = authStateEvent.peekContent()

    /**
     * Null unless the current state is Authenticated.
     */
    val authDetails: GoogleAuthUser?
        get() = (authState as? AuthState.Authenticated)?.user
}
