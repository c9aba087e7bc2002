/*
 * Hosts the media picker. It injects dependencies and starts the view model with the optional
 * target-day extra. When the view model's current library source changes, it puts the local or
 * Google Photos list fragment in the container. Filter clicks and camera captures go to the view
 * model, and when the state holds a picker result the activity returns it with RESULT_OK and
 * finishes. The factory is a lateinit field, so injection in onCreate must happen before anything
 * reads viewModel.
 */
package co.torrolia.android.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.observe

import co.torrolia.android.R
import co.torrolia.android.binding.MediaPickerBinding
import co.torrolia.android.common.ktx.lazyNone
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.color
import co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListFragment
import co.torrolia.android.mediapicker.local.LocalMediaPickerFragment
import co.torrolia.android.mediapicker.picker.MediaSource
import co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragment
import co.torrolia.android.util.base.BaseFragment
import co.torrolia.android.view.balloon.oseBalloons

import org.joda.time.DateTime

class MediaPickerContainerActivity : AppCompatActivity(), ComponentProvider<ActivityComponent> {

    companion object {
        /**
         * The target day may be null and is read back under the same key in observeViewModel.
         */
        fun newIntent(context: Context, targetDay: String?): Intent {
            val intent = Intent(context, MediaPickerContainerActivity::class.java)
            intent.putExtra("TARGET_DAY_ARG", targetDay)
            return intent
        }
    }

    private val diComponent: ActivityComponent by lazy {
        EntryPoints.getApplicationComponent(this).createActivityComponent(ActivityModule(this))
    }

    override fun getComponent(): ActivityComponent = diComponent

    /**
     * This is set only by injection, and the viewModels delegate reads it the first time viewModel
     * is used.
     */
    lateinit var viewModelFactory: ViewModelFactory

    private val viewModel: MediaPickerContainerModel by viewModels { viewModelFactory }
    private val binding by lazyNone { MediaPickerBinding.inflate(layoutInflater) }
    private val balloon by oseBalloons<GooglePhotosSuggestionBalloon>()

    private fun observeViewModel() {
        val targetDay: String? = intent.getStringExtra("TARGET_DAY_ARG")
        viewModel.init(targetDay)

        viewModel.liveState.observe(this) { event ->
            binding.mediaPickerFilter.setSelected(event.selectedFilter)

            // The result is unwrapped through consumeWith and returned under MEDIA_PICKER_RESULT,
            // and then the activity closes.
            event.mediaPickerResult?.consumeWith { mediaPickerResult ->
                setResult(Activity.RESULT_OK, Intent().putExtra("MEDIA_PICKER_RESULT", mediaPickerResult))
                finish()
            }
        }

        // A null source is ignored, and each non-null source goes to handleLibrarySource.
        viewModel.onEvent(this, { it.currentLibrarySource }) { it?.let(::handleLibrarySource) }
    }

    private fun handleLibrarySource(librarySource: MediaSource) {
        // If a fragment tagged with this source's key is already visible, nothing is replaced, so
        // a repeated source does not recreate the list or replay the fade.
        if (supportFragmentManager.findFragmentByTag(librarySource.key)?.isVisible == true) return

        // This when covers both MediaSource cases, so a new source needs a branch here and in the
        // icon choice below.
        val contentFragment: BaseFragment = when (librarySource) {
            MediaSource.LocalSource -> LocalMediaPickerFragment()
            MediaSource.GooglePhotosSource -> GooglePhotosListFragment()
        }

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.fragment_container, contentFragment, librarySource.key)
            .commit()

        binding.title.setText(librarySource.labelRes)
        // The chooser shows the icon of the other source
        binding.librarySourceChooser.setImageResource(when (librarySource) {
            MediaSource.LocalSource -> R.drawable.ic_google_photos
            MediaSource.GooglePhotosSource -> R.drawable.ic_local_files
        })
    }

    private fun startVideoCapture() {
        val videoCaptureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // Request code 2 is matched in onActivityResult, so the two values must stay equal.
        startActivityForResult(videoCaptureIntent, 2)
    }

    private fun showBalloon() {
        // Posting delays the balloon until after the current message, so the anchor view is in the
        // layout when the balloon is aligned under it.
        Handler().post {
            balloon.showAlignBottom(binding.librarySourceChooser, 100, 20)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled capture is dropped without any view-model call, and every other result code
        // goes on.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }

        when (requestCode) {
            2 -> {
                // A non-cancelled result with no URI clears the selection with null. Otherwise the
                // URI is paired with the current time.
                when (val selectedFileUri = data?.data) {
                    null -> viewModel.setSelectedFile(null)
                    else -> viewModel.setSelectedFile(MediaPickerResult(selectedFileUri, DateTime.now()))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before observeViewModel, which is the first to touch viewModel and so the
        // injected factory.
        diComponent.injectMediaPickerContainerActivity(this)
        setContentView(binding.root)

        observeViewModel()
        // This is called on every creation, including after recreation, and any show limit is left
        // to the balloon's own settings.
        showBalloon()

        binding.closeButton.setOnClickListener { finish() }
        binding.mediaPickerFilter.onFilterClicked { filter ->
            viewModel.changeMediaFilter(filter)
        }
        binding.sourceCamera.setOnClickListener {
            startVideoCapture()
        }
        binding.sourceLibrary.setTextColor(this.color(R.color.main_accent_color))
        binding.librarySourceChooser.setOnClickListener {
            LibrarySourceSelectionFragment().showInActivity(this)
        }
    }
}
