/*
 * Shows the device's local media in a sectioned list, or a storage-permission prompt in its place,
 * inside a picker whose shared state lives in an activity-scoped container model. Media is read
 * from an injected repository when the view is set up, when the container state emits, and when a
 * MediaPickerPlaceholder bus event arrives; while the repository is still loading, only the
 * progress group is shown. The fragment-scoped model drives the screen: its state decides which
 * views are visible, and its one-off events start the permission request, the settings screen, the
 * error snackbar, the selection hand-off to the container and the warning dialog. Item clicks flow
 * from the adapter back into that model.
 */
package co.torrolia.android.mediapicker.local

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setGone
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.binding.PermissionBinding
import co.torrolia.android.di.component.FragmentComponent
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.mediapicker.MediaPickerContainerModel
import co.torrolia.android.mediapicker.local.adapters.MediaPickerSectionAdapter
import co.torrolia.android.mediapicker.local.adapters.listener.MediaPickerItemListener
import co.torrolia.android.mediapicker.local.query.MediaQueryDetail
import co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragment
import co.torrolia.android.util.base.BaseFragment
import co.torrolia.android.util.base.injectedActivityViewModels
import co.torrolia.android.util.base.injectedViewModels
import co.torrolia.android.widget.SnackbarHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalMediaPickerFragment : BaseFragment() {
    override fun layout(): Int = R.layout.local_media_picker_fragment

    @Inject
    lateinit var localMediaRepository: LocalMediaRepository

    @Inject
    lateinit var snackbar: SnackbarHelper

    private val binding by fragmentViewBinding(PermissionBinding::bind)
    private val containerModel: MediaPickerContainerModel by injectedActivityViewModels()
    private val localMediaModel: LocalMediaModel by injectedViewModels()

    /**
     * Lazy, so the adapter is built on first use in initSectionAdapter. getScope reads
     * viewLifecycleOwner at call time, so work the adapter launches is cancelled when the view is
     * destroyed.
     */
    private val mediaPickerAdapter: MediaPickerSectionAdapter by lazy {
        MediaPickerSectionAdapter(object : MediaPickerItemListener {
            override fun onItemClick(detail: MediaQueryDetail) {
                localMediaModel.mediaItemSelected(detail)
            }

            override fun getOrientation(detail: MediaQueryDetail): Orientation? =
                localMediaModel.orientationOf(detail)

            override fun getScope(): CoroutineScope = viewLifecycleOwner.lifecycleScope
        })
    }

    /**
     * The list gets its layout manager and adapter before the first loadMedia, so the submitted
     * media and the scroll to the selection land in a configured list.
     */
    override fun setupViews() {
        initSectionAdapter()
        loadMedia()

        binding.permissionButton.setOnClickListener {
            localMediaModel.onRequestPermissionClicked()
        }
    }

    override fun setupListeners() {
        // Any emission, whatever its value, re-runs loadMedia, which re-reads the current
        // mediaFilter and targetDayKey.
        containerModel.liveState.observe(viewLifecycleOwnerSafe, Observer {
            loadMedia()
        })

        localMediaModel.liveState.asFlow()
            .onEach { state ->
                renderState(binding, state)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // launchWhenResumed suspends collection below RESUMED, so events only start dialogs,
        // screens or permission prompts while the fragment is in the foreground.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            localMediaModel.observeEvents().collect {
                if (it is LocalMediaModel.MediaEvent.RequestPermission)
                    // The answer arrives in permissionLauncher's callback below.
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                else if (it is LocalMediaModel.MediaEvent.OpenSettings)
                    openAppSettings()
                else if (it is LocalMediaModel.MediaEvent.ScanFinished)
                    snackbar.showError(getString(R.string.something_went_wrong))
                else if (it is LocalMediaModel.MediaEvent.SelectedItem)
                    containerModel.setSelectedFile(it.result)
                else if (it is LocalMediaModel.MediaEvent.SelectionConsumed)
                    showUnsupportedVideoWarning()
            }
        }
    }

    override fun inject(component: FragmentComponent) =
        component.injectLocalMediaPickerFragment(this)

    /**
     * The permission views and the list are mutually exclusive. The denied body needs both
     * NoPermission and permanentlyDenied, and permanentlyDenied alone picks the button label.
     */
    private fun renderState(binding: PermissionBinding, state: LocalMediaModel.State) {
        val showPermissionView =
            state.status is LocalMediaRepository.LoadStatus.NoPermission

        binding.apply {
            permissionTitle.setVisibleOrGone(showPermissionView)
            permissionBody.setVisibleOrGone(showPermissionView)
            permissionDeniedBody.setVisibleOrGone(showPermissionView && state.permanentlyDenied)
            list.setGone(showPermissionView)
            permissionButton.apply {
                setVisibleOrGone(showPermissionView)
                setText(
                    if (state.permanentlyDenied) R.string.access_storage_permission_go_to_settings
                    else R.string.continue_button
                )
            }
        }
    }

    private fun initSectionAdapter() {
        binding.list.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mediaPickerAdapter
        }
        mediaPickerAdapter.setShowLibraryPickerListener {
            LibrarySourceSelectionFragment().showInFragment(this@LocalMediaPickerFragment)
        }
    }

    /**
     * stopScroll comes first so an ongoing fling does not carry the list away after the jump. An
     * offset of 0 puts the selected item at the top.
     */
    private fun scrollToSelection() {
        binding.list.apply {
            stopScroll()
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                mediaPickerAdapter.selectedIndex,
                0
            )
        }
    }

    /**
     * Open the settings screen, so the user can deal with changing the storage permission.
     */
    private fun openAppSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package scheme with this app's package name opens this app's own details page.
            data = Uri.fromParts("package", requireActivity().packageName, null)
        }

        startActivity(intent)
    }

    private fun showUnsupportedVideoWarning() {
        // The model's emitSelectedItem runs only once the dialog is dismissed.
        UnsupportedItemWarningDialog().apply { setDismissListener { localMediaModel.emitSelectedItem() } }.showInFragment(this)
    }

    private fun setLoading(loading: Boolean) {
        binding.list.setVisibleOrGone(!loading)
        binding.progressGroup.setVisibleOrGone(loading)
    }

    /**
     * While the repository is loading, nothing is submitted and only progress is shown. A later
     * call from a container emission or a bus event fills the list.
     */
    private fun loadMedia() {
        if (localMediaRepository.isLoading()) {
            setLoading(true)
        } else {
            val filter = containerModel.mediaFilter
            val mediaQueries = localMediaRepository.sortedByDate(filter)
            mediaPickerAdapter.submitMedia(mediaQueries, containerModel.targetDayKey)
            scrollToSelection()
            setLoading(false)
        }
    }

    /**
     * Registered as a property initializer, because the Activity Result API needs registration
     * before the fragment reaches STARTED.
     */
    private val permissionLauncher =
        registerForActivityResult((ActivityResultContracts.RequestPermission())) { approved ->
            val shouldShowRequestPermissionRational =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            // Denied with no rationale to show gives true. Denied with a rationale, or granted,
            // gives false.
            val permanentlyDenied = !approved && !shouldShowRequestPermissionRational
            localMediaModel.handleStoragePermissionResult(
                granted = approved,
                permanentlyDenied = permanentlyDenied
            )
        }

    /**
     * Runs on the main thread because loadMedia touches views. It is only delivered between
     * onStart and onStop, while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(localMediaStateChanged: MediaPickerPlaceholder) {
        loadMedia()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, which includes coming back from the settings screen opened by
        // openAppSettings.
        localMediaModel.reloadMedia()
    }
}
