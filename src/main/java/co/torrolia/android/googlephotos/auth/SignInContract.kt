/*
 * Adapts the Google sign-in intent to the Activity Result API and turns the returned intent into a
 * SignInResult.
 */
package co.torrolia.android.googlephotos.auth

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.googlephotos.auth.state.GoogleAuthUser
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient

internal class SignInContract(private val client: GoogleSignInClient) :
    ActivityResultContract<Unit, SignInResult>() {

    override fun parseResult(resultCode: Int, intent: Intent?): SignInResult {
        // A null intent is treated as the user backing out, whatever the resultCode.
        return if (intent != null) {
            try {
                val signInTask = GoogleSignIn.getSignedInAccountFromIntent(intent)
                // Checked before reading the task's result. A task that failed without an
                // exception gets a generic one.
                if (!signInTask.isSuccessful) {
                    val e = signInTask.exception ?: Exception("Failed to sign in with Google")
                    return SignInResult.Fail(e)
                }
                val account = requireNotNull(signInTask.result) { "Sign-in result was null!" }
                val serverAuthCode = requireNotNull(account.serverAuthCode) { "Server auth code was null!" }
                val user = GoogleAuthUser.factory.from(account)
                SignInResult.Success(user, serverAuthCode)
            } catch (error: Throwable) {
                getSimpleNameOrEmpty()
                SignInResult.Fail(error)
            }
        } else {
            SignInResult.Cancelled
        }
    }

    override fun createIntent(context: Context, input: Unit): Intent {
        return client.signInIntent
    }
}
