/*
 * Outcome of one sign-in attempt: the user with a server auth code to exchange, a cancellation, or
 * a failure cause.
 */
package co.torrolia.android.googlephotos.auth

import co.torrolia.android.googlephotos.auth.state.GoogleAuthUser

internal sealed class SignInResult {

    data class Success(val user: GoogleAuthUser, val serverAuthCode: String) : SignInResult()

    object Cancelled : SignInResult()

    data class Fail(val cause: Throwable) : SignInResult()
}
