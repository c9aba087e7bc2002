/*
 * Derives the authentication state from the last signed-in Google account plus the stored refresh
 * token, and publishes it through setState. The state is first computed in a coroutine started at
 * construction. requestRefreshToken exchanges a server auth code for a refresh token and then
 * republishes the state. signOut ends the Google session, then clears the stored token and the
 * media item cache before publishing Unauthenticated.
 */
package co.torrolia.android.googlephotos.auth

import android.content.Context
import co.torrolia.android.common.base.StatefulRepository
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.events.Outcome
import co.torrolia.android.googlephotos.auth.state.AuthState
import co.torrolia.android.googlephotos.auth.token.AccessTokenService
import co.torrolia.android.googlephotos.library.data.mediaitem.MediaItemCache
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class GoogleAuthRepo(

    private val appContext: Context,
    private val signInClient: GoogleSignInClient,
    private val tokenService: AccessTokenService,
    private val mediaItemCache: MediaItemCache,
    dispatcherProvider: DispatcherProvider,

) : StatefulRepository<AuthState>(dispatcher = dispatcherProvider.ioDispatcher()) {

    init {
        // Computed in a coroutine, so the constructor itself does not do the account and token
        // lookup.
        launch { refreshState(appContext) }
    }

    fun refreshState(context: Context) {
        setState(currentState(context))
    }

    suspend fun requestRefreshToken(serverAuthCode: String) {
        // On success the state is rebuilt from the account and the token the service now reports,
        // not assumed. On failure the error itself becomes the state.
        val newState = when (val outcome = tokenService.fetchRefreshToken(serverAuthCode)) {
            is Outcome.Success -> currentState(appContext)
            is Outcome.Fail -> AuthState.Error(outcome.error)
        }
        setState(newState)
    }

    /**
     * Only reads and returns the state without publishing it. Callers that need observers updated
     * use refreshState.
     */
    fun currentState(context: Context): AuthState {
        return AuthState.factory.from(
            GoogleSignIn.getLastSignedInAccount(context),
            tokenService.getStoredRefreshToken()
        )
    }

    suspend fun signOut() {
        // Wait for the Google sign-out task to complete, whatever its outcome
        suspendCancellableCoroutine<Unit> { continuation ->
            signInClient.signOut().addOnCompleteListener { continuation.resume(Unit) }
        }
        // Runs only after the sign-out listener resumes the coroutine, so local data is cleared
        // once the Google session call has finished.
        tokenService.clearRefreshToken()
        mediaItemCache.clear()
        setState(AuthState.Unauthenticated)
    }
}
