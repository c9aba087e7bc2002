/*
 * Runs a Google sign-in from a dialog and reflects the sign-in progress in its views. In onAttach,
 * dependencies are injected before a sign-in observer is created and added to the lifecycle. That
 * observer passes each sign-in result to a view model scoped to the activity. The dialog watches
 * that model's state to switch between the progress bar and the sign-in button. It also reacts to
 * auth events by dismissing itself or calling confirmDefault.
 */
package co.torrolia.android.mediapicker.googlephotos.auth

import android.content.Context
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import co.torrolia.android.R
import co.torrolia.android.binding.SignInBinding
import co.torrolia.android.common.base.dialog.UnitBindingDialog
import co.torrolia.android.common.base.observeProperty
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.googlephotos.auth.SignInWithGoogleObserver
import co.torrolia.android.googlephotos.auth.state.AuthState
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import javax.inject.Inject

class ConnectGooglePhotosDialog : UnitBindingDialog<SignInBinding>(R.layout.connect_google_photos_dialog) {

    @Inject lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var client: GoogleSignInClient

    override val binding: SignInBinding by fragmentViewBinding { SignInBinding.bind(it) }

    /**
     * Scoped to the activity, so the auth state outlives this dialog. The factory is read only on
     * first access, which must come after injection in onAttach.
     */
    private val authModel: GoogleAuthModel by activityViewModels { viewModelFactory }
    private val signInObserver by lazy {
        SignInWithGoogleObserver(requireActivity().activityResultRegistry, client) { data ->
            authModel.handleSignInResult(data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentComponent().injectConnectGooglePhotosDialog(this)
        // Adding the observer forces the lazy value to be built, and building it reads client, so
        // this line must follow the injection call above.
        lifecycle.addObserver(signInObserver)
    }

    override fun onViewBound() {
        authModel.liveState.observe(requireLifecycleOwner(), Observer { state ->
            binding.progressBar.setVisibleOrGone(state.isLoading)
            binding.signInButton.setVisible(!state.isLoading)
        })
        // Only the authStateEvent property is selected here. The event wrapper is consumed, so
        // each auth state is handled once. Error and NeedsAuth are acted on and every other state
        // is ignored.
        authModel.liveState.observeProperty(requireLifecycleOwner(), { it.authStateEvent }) { event ->
            event.consumeWith { state ->
                when (state) {
                    is AuthState.Error -> dismiss()
                    is AuthState.NeedsAuth -> confirmDefault()
                    else -> Unit
                }
            }
        }
    }

    override fun initViews() {
        withBinding {
            // Reuses the observer that was created and attached in onAttach.
            signInButton.setOnClickListener { signInObserver.launchSignIn() }
        }
    }
}
