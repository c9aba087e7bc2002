/*
 * Shows a dialog for choosing where media comes from, either local files or Google Photos, and
 * closes itself shortly after a choice is made. Each tap passes the chosen source to the
 * activity-scoped picker model through switchLibrarySource, and the check marks are redrawn from
 * that model's currentLibrarySource. Choosing Google Photos while signed out opens the auth dialog
 * and sets dismissPending in a fragment-scoped view model. When an Authenticated state later
 * arrives, renderAuthState clears that flag, selects Google Photos and dismisses after one second.
 */
package co.torrolia.android.mediapicker.picker

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setGone
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.common.sheet.BaseDialogFragment
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.binding.GooglePhotosAuthBinding
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.googlephotos.auth.state.AuthState
import co.torrolia.android.googlephotos.auth.view.AuthenticatedGoogleUserState
import co.torrolia.android.mediapicker.MediaPickerContainerModel
import co.torrolia.android.mediapicker.MediaPickerState
import co.torrolia.android.mediapicker.googlephotos.auth.GoogleAuthModel
import co.torrolia.android.mediapicker.googlephotos.auth.GooglePhotosAuthState
import javax.inject.Inject
import kotlinx.coroutines.delay

class LibrarySourceSelectionFragment : BaseDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private val binding by fragmentViewBinding { GooglePhotosAuthBinding.bind(it) }
    private val pickerViewModel by activityViewModels<MediaPickerContainerModel> { viewModelFactory }
    private val authViewModel by activityViewModels<GoogleAuthModel> { viewModelFactory }
    private val dismissViewModel by viewModels<AutoDismissViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This fills viewModelFactory, so it must run before the first read of pickerViewModel or
        // authViewModel, because their lazy factories use it.
        fragmentComponent().injectLibrarySourceSelectionFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.media_picker_library_source_selection_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        subscribeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() = with(binding) {
        root.layoutTransition = LayoutTransition().apply {
            // This keeps the animated visibility changes inside this root view and does not
            // animate its parent views as well.
            setAnimateParentHierarchy(false)
        }
        close.setOnClickListener { dismiss() }
        localTitle.setOnClickListener { selectSource(MediaSource.LocalSource) }
        googlePhotoTitle.setOnClickListener {
            if (authViewModel.isSignedIn()) {
                selectSource(MediaSource.GooglePhotosSource)
            } else {
                authViewModel.showAuthDialogIfNeeded(requireActivity())
                // The flag is kept in a view model so that it survives recreation while the auth
                // flow runs. renderAuthState consumes it.
                dismissViewModel.dismissPending = true
            }
        }
        googleAuthView.setOnDisconnectClick {
            // The picker falls back to local files before signing out, so it is not left on Google
            // Photos after the account is disconnected.
            pickerViewModel.switchLibrarySource(MediaSource.LocalSource)
            authViewModel.signOut()
        }
        authErrorView.setOnRetryFailure {
            authViewModel.showAuthDialogIfNeeded(requireActivity())
        }
    }

    private fun subscribeViewModel() {
        pickerViewModel.onPropertyChange(viewLifecycleOwner, { it: MediaPickerState -> it.currentLibrarySource.peekContent() }) {
            renderSourceSelection(it)
        }
        authViewModel.observeState(viewLifecycleOwner, this::renderAuthState)
    }

    private fun renderAuthState(authState: GooglePhotosAuthState) = with(binding) {
        // Only Authenticated counts as ready, which hides the status text and shows the account
        // view. Any other state does the reverse, and the retry view appears only for Error.
        val isReady = authState.authState is AuthState.Authenticated
        googlePhotosStatus.setGone(isReady)
        googleAuthView.setVisibleOrGone(isReady)
        authErrorView.setVisibleOrGone(authState.authState is AuthState.Error)

        authState.authDetails?.let {
            binding.googleAuthView.bindUser(AuthenticatedGoogleUserState(it.email, it.avatarUri))
        }

        if (isReady && dismissViewModel.dismissPending) {
            // Clearing the flag first means a repeated Authenticated state does not select the
            // source and dismiss a second time.
            dismissViewModel.dismissPending = false
            selectSource(MediaSource.GooglePhotosSource, delay = 1_000L)
        }
    }

    /**
     * The default delay is 600 ms, and the post-auth path passes 1000 ms.
     */
    private fun selectSource(newSource: MediaSource, delay: Long = 600) {
        pickerViewModel.switchLibrarySource(newSource)
        delayDismiss(delay)
    }

    /**
     * A null source leaves both check marks hidden.
     */
    private fun renderSourceSelection(mediaSource: MediaSource?) = with(binding) {
        localCheck.setVisibleOrGone(mediaSource is MediaSource.LocalSource)
        googlePhotoCheck.setVisibleOrGone(mediaSource is MediaSource.GooglePhotosSource)
    }

    private fun delayDismiss(timeout: Long) {
        // The block runs only while the fragment is resumed and is cancelled with the fragment's
        // lifecycle.
        lifecycleScope.launchWhenResumed {
            delay(timeout)
            dismiss()
        }
    }
}
