/*
 * Screen for creating a new project or editing an existing one, chosen by whether a serialized
 * Project arrives in the fragment arguments. newInstance stores the project, onCreateView reads it
 * back, and onViewCreated configures the views for the matching mode. The type picker, the submit
 * buttons and the name field share the project and projectType fields, and each change to the name
 * re-runs the button enabled check. Submitting passes the type, the trimmed name and the location
 * switch value to the callback set through setCallback, then closes the screen through the host
 * activity's back handling.
 */
package co.torrolia.android.dashboard.project

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import co.torrolia.android.R
import co.torrolia.android.date.KeyboardUtils
import co.torrolia.android.date.text.SimpleTextWatcher
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.entities.Project
import co.torrolia.android.entities.enums.ProjectType
import co.torrolia.android.navigation.NavigableFragment

import com.google.common.collect.ImmutableMap

import kotlinx.android.synthetic.main.project_editor_fragment.*

class ProjectEditorFragment : NavigableFragment() {

    // Receiver of the user's choice; create gets the picked type, save gets the project being
    // edited, and both get the trimmed name and the switch state.
    interface ProjectEditorCallback {
        fun onCreateProject(
            projectType: ProjectType,
            title: String,
            automaticallyAddLocationToSnippets: Boolean
        )

        fun onSaveProject(
            project: Project?,
            title: String,
            automaticallyAddLocationToSnippets: Boolean
        )
    }

    // Null means create mode; it is read from the arguments in onCreateView before setupViews uses
    // it.
    private var project: Project? = null
    // Currently selected type; the option labels change it, and in edit mode it is overwritten
    // from the project.
    private var projectType: ProjectType = ProjectType.ProjectTypeTimeline

    // Assigned in onAttach, so every view helper must run after attachment.
    private lateinit var hostActivity: Activity

    // Must be set through setCallback before a submit button is tapped, because the click handlers
    // dereference it with !!.
    private var callback: ProjectEditorCallback? = null

    // Gives the selected option the selected color and a visible checkmark, and the other option
    // the unselected color; INVISIBLE keeps the hidden checkmark's space in the layout.
    private fun updateTypeOptions() {
        if (projectType == ProjectType.ProjectTypeTimeline) {
            timeline_option_label.setTextColor(
                ContextCompat.getColor(
                    hostActivity,
                    R.color.project_editor_selected_option_color
                )
            )
            timeline_option_checkmark.visibility = View.VISIBLE

            freestyle_option_label.setTextColor(
                ContextCompat.getColor(
                    hostActivity,
                    R.color.project_editor_unselected_option_color
                )
            )
            freestyle_option_checkmark.visibility = View.INVISIBLE
        } else {
            timeline_option_label.setTextColor(
                ContextCompat.getColor(
                    hostActivity,
                    R.color.project_editor_unselected_option_color
                )
            )
            timeline_option_checkmark.visibility = View.INVISIBLE

            freestyle_option_label.setTextColor(
                ContextCompat.getColor(
                    hostActivity,
                    R.color.project_editor_selected_option_color
                )
            )
            freestyle_option_checkmark.visibility = View.VISIBLE
        }
    }

    // Shows the soft keyboard whenever the name field gets focus, then focuses it.
    private fun setupNameField() {
        // The listener runs on every focus change, gained or lost; posting queues the keyboard
        // request on the view so it runs after the focus change has been handled.
        project_name_edit_text.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus: Boolean ->
            project_name_edit_text.post {
                val imm = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(project_name_edit_text, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Requesting focus fires the listener set above, which is what opens the keyboard when the
        // screen appears, so the listener must be set first.
        project_name_edit_text.requestFocus()
    }

    // Trimmed so that a name made only of spaces counts as empty, e.g. "  Trip " becomes "Trip"
    // and "   " becomes "".
    private fun readProjectName(): String {
        return project_name_edit_text.text.toString().trim()
    }

    private fun setupViews() {
        // The type is copied before trackEditProjectShown runs below, so the event reports the
        // edited project's type rather than the default.
        if (project != null) {
            projectType = project!!.type
        }

        if (project != null) {
            title.text = getString(R.string.edit_project_title)
            // The type cannot be changed while editing, so the picker is hidden.
            project_options_layout.visibility = View.GONE

            project_name_edit_text.setText(project!!.title)
            location_switch.isChecked = project!!.isAutomaticallyAddLocationToSnippets

            create_project_button.visibility = View.INVISIBLE
            save_changes_button.visibility = View.VISIBLE

            trackEditProjectShown()
        } else {
            // Create mode always starts with timeline selected.
            projectType = ProjectType.ProjectTypeTimeline

            create_project_button.visibility = View.VISIBLE
            save_changes_button.visibility = View.INVISIBLE

            trackCreateProjectShown()
        }

        // Initial sync so the views match projectType and the prefilled name before any input.
        updateTypeOptions()
        updateSubmitButtons()

        // Re-checks the button enabled state on each text change.
        project_name_edit_text.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                updateSubmitButtons()
            }
        })

        setupNameField()

        timeline_option_label.setOnClickListener {
            projectType = ProjectType.ProjectTypeTimeline
            updateTypeOptions()
        }

        freestyle_option_label.setOnClickListener {
            projectType = ProjectType.ProjectTypeFreestyle
            updateTypeOptions()
        }

        create_project_button.setOnClickListener {
            // The callback runs first, and then the back press closes the editor.
            callback!!.onCreateProject(
                projectType,
                readProjectName(),
                location_switch.isChecked
            )

            hostActivity.onBackPressed()
        }

        save_changes_button.setOnClickListener {
            // In create mode this button is INVISIBLE and gets no clicks, so in practice project
            // is the one being edited.
            callback!!.onSaveProject(
                project,
                readProjectName(),
                location_switch.isChecked
            )

            hostActivity.onBackPressed()
        }

        close_button.setOnClickListener {
            hostActivity.onBackPressed()
        }
    }

    private fun trackCreateProjectShown() {
        com.flurry.android.FlurryAgent.logEvent("Create project shown")
    }

    private fun trackEditProjectShown() {
        com.flurry.android.FlurryAgent.logEvent(
            "Edit project shown",
            ImmutableMap.of("Project type", projectType.eventName())
        )
    }

    // A disabled view is dimmed to 40% opacity as well as made unclickable.
    private fun setEnabledState(view: View, enabled: Boolean) {
        if (enabled) {
            view.isEnabled = true
            view.alpha = 1.0f
        } else {
            view.isEnabled = false
            view.alpha = 0.4f
        }
    }

    // Both buttons follow one rule even though only one is visible: each is enabled only when the
    // trimmed name has at least one character.
    private fun updateSubmitButtons() {
        val nameIsNonEmpty = readProjectName().isNotEmpty()

        setEnabledState(create_project_button, nameIsNonEmpty)
        setEnabledState(save_changes_button, nameIsNonEmpty)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the host context is not an Activity.
        hostActivity = context as Activity
        val resources = hostActivity.resources
        val activityComponent = EntryPoints.getActivityComponent(hostActivity)
        // Builds a fragment-scoped component from the activity's component and injects this
        // fragment through it.
        val fragmentComponent = activityComponent.createFragmentComponent(FragmentModule(this))
        fragmentComponent.injectProjectSelectionSheet(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Throws if no arguments were set, so the fragment must come from newInstance, which
        // always sets them; in create mode the cast yields null.
        val args = requireArguments()
        project = args.getSerializable(PROJECT_FOR_EDIT_ARG) as Project?

        return inflater.inflate(R.layout.project_editor_fragment, container, false)
    }

    override fun onDestroyView() {
        // Hides the keyboard while the activity's focused view is still there, before super tears
        // down the view.
        KeyboardUtils.hideKeyboard(hostActivity, hostActivity.currentFocus)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation so the synthetic view references resolve.
        setupViews()
    }

    fun setCallback(callback: ProjectEditorCallback) {
        this.callback = callback
    }

    companion object {
        /**
         * Fully qualified class name, usable as a log or fragment tag.
         */
        val logTag: String = ProjectEditorFragment::class.java.name
        private const val PROJECT_FOR_EDIT_ARG = "PROJECT_FOR_EDIT_ARG"

        /**
         * A null project gives create mode; a non-null one is stored in the bundle and read back
         * in onCreateView.
         */
        fun newInstance(project: Project?): ProjectEditorFragment {
            val fragment = ProjectEditorFragment()

            val args = Bundle()
            args.putSerializable(PROJECT_FOR_EDIT_ARG, project)
            fragment.arguments = args

            return fragment
        }
    }
}
