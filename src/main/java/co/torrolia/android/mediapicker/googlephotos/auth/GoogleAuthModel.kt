/*
 * Keeps the Google Photos sign-in view state in step with the auth repository. Each state the
 * repository emits becomes a one-shot event. A sign-in result either starts a refresh-token
 * request or sets the event directly. A connect dialog is shown only while the repository is not
 * authenticated. The loading flag is set when a result arrives and cleared by the repository's
 * next emission, a failure or a cancel.
 */
package co.torrolia.android.mediapicker.googlephotos.auth

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.common.base.dialog.showBindingDialog
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.common.events.asSingleEvent
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo
import co.torrolia.android.googlephotos.auth.SignInResult
import co.torrolia.android.googlephotos.auth.state.AuthState
import kotlinx.coroutines.launch

internal class GoogleAuthModel(
        private val authRepo: GoogleAuthRepo,
        private val dispatchers: DispatcherProvider
) : StateViewModel<GooglePhotosAuthState>(GooglePhotosAuthState()) {

    init {
        // Wrapping each emission in a new SingleEvent lets observers react to it once; clearing
        // loading here ends the wait begun by a successful result.
        addFlowSource(authRepo.stateFlow()) { authState ->
            // when new auth state is sent, it means sign-in flow has been completed
            copy(
                    authStateEvent = SingleEvent(authState),
                    isLoading = false
            )
        }
    }

    fun handleSignInResult(result: SignInResult) {
        // Set for every result; on Success it stays true until the repository emits.
        enqueueUpdate {
            copy(isLoading = true)
        }
        when (result) {
            is SignInResult.Success -> {
                // The token request's outcome comes back only through the repository's state flow,
                // not from this call.
                viewModelScope.launch(dispatchers.ioDispatcher()) {
                    authRepo.requestRefreshToken(result.serverAuthCode)
                }
            }
            is SignInResult.Fail -> {
                // A failure never reaches the repository, so the error event is built here.
                enqueueUpdate {
                    copy(
                            authStateEvent = AuthState.Error(result.cause).asSingleEvent(),
                            isLoading = false
                    )
                }
            }
            // No result came back, so there is nothing to wait for.
            is SignInResult.Cancelled -> enqueueUpdate { copy(isLoading = false) }
        }
    }

    /**
     * Reads the view state, which may lag the repository.
     */
    fun isSignedIn() = currentState.authState is AuthState.Authenticated

    fun showAuthDialogIfNeeded(activity: FragmentActivity) {
        // Checks the repository rather than the view state.
        if (authRepo.currentState() is AuthState.Authenticated) return
        enqueueUpdate {
            copy(isShowingAuthDialog = true)
        }
        viewModelScope.launch {
            activity.supportFragmentManager.showBindingDialog(ConnectGooglePhotosDialog())
            // Runs once showBindingDialog returns inside the launched coroutine.
            enqueueUpdate {
                copy(isShowingAuthDialog = false)
            }
        }
    }

    fun signOut() {
        viewModelScope.launch(dispatchers.mainDispatcher()) {
            // The signed-out state reaches the view only through the flow source.
            authRepo.signOut()
        }
    }

}
