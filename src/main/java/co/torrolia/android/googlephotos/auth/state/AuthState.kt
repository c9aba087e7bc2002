package co.torrolia.android.googlephotos.auth.state

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * Google Photos connection state. Only Authenticated allows library calls.
 */
sealed class AuthState {

    data class Authenticated(val user: GoogleAuthUser) : AuthState()

    object Unauthenticated : AuthState()

    /**
     * Signed in with Google, but no refresh token is stored, so sign-in must run again.
     */
    object NeedsAuth : AuthState()

    object InProgress : AuthState()

    data class Error(val error: Throwable) : AuthState()

    companion object factory {
        /**
         * No account means signed out; an account without a stored refresh token still needs the
         * code exchange.
         */
        fun from(account: GoogleSignInAccount?, refreshToken: String?): AuthState {
            return when {
                account == null -> Unauthenticated
                refreshToken.isNullOrEmpty() -> NeedsAuth
                else -> Authenticated(GoogleAuthUser.from(account))
            }
        }
    }
}
