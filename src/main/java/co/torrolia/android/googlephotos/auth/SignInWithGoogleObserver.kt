/*
 * Registers the sign-in contract with the activity result registry when the owner is created, and
 * forwards each result to onSignInResult.
 */
package co.torrolia.android.googlephotos.auth

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.auth.api.signin.GoogleSignInClient

internal class SignInWithGoogleObserver(

    private val registry: ActivityResultRegistry,
    private val client: GoogleSignInClient,
    private val onSignInResult: (SignInResult) -> Unit,

    ) : DefaultLifecycleObserver {

    /**
     * Assigned only in onCreate. Calling launchSignIn before then throws, because the lateinit is
     * still uninitialized.
     */
    private lateinit var signIn: ActivityResultLauncher<Unit>

    fun launchSignIn() {
        signIn.launch(Unit)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registered against the owner's lifecycle, so the launcher is tied to that lifecycle.
        signIn = registry.register(
            "sign-in",
            LifecycleOwner { owner.lifecycle },
            SignInContract(client),
            { result -> onSignInResult(result) }
        )
    }
}
