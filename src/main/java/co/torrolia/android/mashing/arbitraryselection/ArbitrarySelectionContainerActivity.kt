/*
 * Hosts a selection screen for one project. It reads parcelled arguments from the launching
 * intent, injects its dependencies, and starts the view model with those arguments. Once the state
 * carries a project, it shows a timeline or a freestyle fragment. Selection events from the same
 * state either return an ArbitrarySelectionResult with RESULT_OK or close the screen without a
 * result. Injection has to run before the view model is first read, because the view model's
 * factory is a lateinit field.
 */
package co.torrolia.android.mashing.arbitraryselection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.observe
import co.torrolia.android.R
import co.torrolia.android.common.base.observeProperty
import co.torrolia.android.common.events.consume
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.entities.Project
import co.torrolia.android.di2.activityComponent
import co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleArbitrarySelectionFragment
import co.torrolia.android.mashing.arbitraryselection.timeline.TimelineArbitrarySelectionFragment
import javax.inject.Inject

class ArbitrarySelectionContainerActivity : AppCompatActivity(),
    ComponentProvider<ActivityComponent> {
	@Inject
	lateinit var viewModelFactory: ViewModelFactory
	private val diComponent: ActivityComponent by lazy { activityComponent() }
	override fun getComponent(): ActivityComponent = diComponent
	/**
	 * Parsed on first access in onCreate. A missing extra, or a Parcelable of another type, throws
	 * IllegalArgumentException and stops the launch.
	 */
	private val arguments: ArbitrarySelectionArgs by lazy {
		intent
			.getParcelableExtra<Parcelable>(KEY_ARGUMENTS)
			.let { it as? ArbitrarySelectionArgs }
			?: throw IllegalArgumentException("Unable to retrieve arguments!")
	}
	private val viewModel: ArbitrarySelectionResultModel by viewModels { viewModelFactory }


	companion object {
		private const val KEY_ARGUMENTS = "KEY_ARGUMENTS"
		private const val RESULT_ARBITRARY_SELECTION = "RESULT_ARBITRARY_SELECTION"

		@JvmStatic
		fun createIntent(context: Context, projectId: Int, includePrivate: Boolean, previousSelection: List<String>): Intent {
			val intent = Intent(context, ArbitrarySelectionContainerActivity::class.java)
			intent.putExtra(KEY_ARGUMENTS, ArbitrarySelectionArgs(projectId, includePrivate, previousSelection))
			
			return intent
		}
	}



	override fun finish() {
		super.finish()
		// Called after super.finish so this exit animation is used in place of the default
		// transition.
		overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.mashing_arbitrary_selection_container_activity)
		// This must come before the view model is first touched on the next line, since creating
		// it reads the factory that this call fills in.
		diComponent.injectArbitrarySelectionContainerActivity(this)
		viewModel.initialize(arguments.projectId, arguments.includePrivate, arguments.previousSelection)
		subscribeToViewModel()
	}

	private fun finishWithResult(selection: SelectionEvent.Selected) {
		val data = Intent()
		// Callers read the result under RESULT_ARBITRARY_SELECTION. The finish call then plays the
		// slide-down animation.
		data.putExtra(RESULT_ARBITRARY_SELECTION, ArbitrarySelectionResult(selection.items, selection.includesPrivate))
		setResult(Activity.RESULT_OK, data)
		finish()
	}

	private fun showProjectFragment(project: Project) {
		val fragment = if (project.isTimeline)
			TimelineArbitrarySelectionFragment()
		else
			FreestyleArbitrarySelectionFragment()
		
		val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
		// Using replace means a later project value swaps the fragment in the container rather
		// than stacking a second one.
		transaction.replace(R.id.fragmentContainer, fragment)
		transaction.commit()
	}

	private fun subscribeToViewModel() {
		// Only the project part of the state drives this observer. A null project leaves whatever
		// fragment is already shown.
		viewModel.liveState.observeProperty(this, { it.project }) { project ->
			if (project != null) showProjectFragment(project)
		}
		// Dismissed closes without calling setResult, so the launching screen gets the default
		// canceled result.
		viewModel.liveState.observe(this) { state ->
			state.event?.consume { event ->
				when (event) {
					is SelectionEvent.Selected -> finishWithResult(event)
					is SelectionEvent.Dismissed -> finish()
				}
				true
			}
		}
	}
}
