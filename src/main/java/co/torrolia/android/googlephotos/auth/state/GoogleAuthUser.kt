package co.torrolia.android.googlephotos.auth.state

import android.net.Uri
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * The signed-in Google account as the picker shows it: its email and, when it has one, its avatar.
 */
data class GoogleAuthUser(
    val email: String,
    val avatarUri: Uri?
) {
    companion object factory {
        fun from(account: GoogleSignInAccount): GoogleAuthUser {
            return GoogleAuthUser(account.email.orEmpty(), account.photoUrl)
        }
    }
}
