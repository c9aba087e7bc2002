/*
 * A dialog that slides in at the bottom and offers two exports, the current entry or all entries,
 * run through JournalExportPresenter. Injection and argument reading happen in onCreateView, the
 * presenter is attached in onViewCreated, and its subscriptions are cleared in onDestroyView. On
 * success it dismisses itself and opens a share chooser for the written file through a
 * FileProvider URI. On failure it dismisses and shows a snackbar.
 */
package co.torrolia.android.day.journal.export

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow
import co.torrolia.android.date.ThumbnailHelper
import co.torrolia.android.di2.activityComponent
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.day.journal.JournalFragment
import co.torrolia.android.entities.FreestyleProject
import co.torrolia.android.entities.journal.ExportedJournal
import co.torrolia.android.widget.SnackbarHelper

import com.google.common.collect.ImmutableMap

import javax.inject.Inject

/**
 * Implements the presenter's View callbacks, and each callback dismisses the dialog first.
 */
class JournalExportDialogFragment : DialogFragment(), JournalExportPresenter.View {
    @Inject
    lateinit var snackbarDisplayer: SnackbarHelper

    @Inject
    lateinit var exportPresenter: JournalExportPresenter

    /**
     * Stays -1 until onCreateView reads the arguments.
     */
    private var projectId = -1
    private lateinit var dateKey: String
    /**
     * Which freestyle snippet the "this entry" choice exports. The presenter treats -1 as all
     * snippets.
     */
    private var snippetIndex = -1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        withWindow {
            // The window is only reachable once the dialog exists, so animation and bottom gravity
            // are set here.
            attributes.windowAnimations = R.style.DialogSlideFromBottom
            setGravity(Gravity.BOTTOM)
        }
    }

    companion object {
        /**
         * The bundle must carry JournalFragment's project id, date key and snippet index. A missing
         * date key throws in onCreateView, even for freestyle projects.
         */
        fun newInstance(bundle: Bundle): JournalExportDialogFragment {
            return JournalExportDialogFragment().apply { arguments = bundle }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): android.view.View? {
        (requireActivity() as AppCompatActivity).activityComponent().createFragmentComponent(FragmentModule(this)).injectJournalExportDialogFragment(this)
        requireArguments().let {
            projectId = it.getInt(JournalFragment.projectIdArgName)
            // The !! throws if the bundle has no date key.
            dateKey = it.getString(JournalFragment.dateKeyArgName)!!
            snippetIndex = it.getInt(JournalFragment.snippetIndexArgName)
        }
        // With a null parent, the root's layout params are not applied, so onStart sets the window
        // size instead.
        return inflater.inflate(R.layout.export_journal_dialog, null)
    }

    override fun onDestroyView() {
        // Clearing drops in-flight exports so their results don't reach a destroyed view. The
        // presenter stays usable after this.
        exportPresenter.dispose()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        withWindow {
            // Full screen width, height wrapped to content, on a rounded-corner background.
            setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceBundle: Bundle?) {
        super.onViewCreated(view, savedInstanceBundle)

        exportPresenter.attachView(this)
        // The project is looked up once, and both click handlers use it.
        val project = exportPresenter.getProject(projectId)
        requireView().findViewById<ConstraintLayout>(R.id.this_entry_layout).setOnClickListener {
            // Non-timeline projects are expected to be FreestyleProject, and the cast throws
            // otherwise.
            if (project.isTimeline) {
                exportPresenter.exportTimelineEntries(project, dateKey)
            } else {
                exportPresenter.exportFreestyleEntries(project as FreestyleProject, snippetIndex)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.all_entries_layout).setOnClickListener {
            if (project.isTimeline) {
                // A null date key or a -1 index asks the exporter for every entry.
                exportPresenter.exportTimelineEntries(project, null)
            } else {
                exportPresenter.exportFreestyleEntries(project as FreestyleProject, -1)
            }
        }
    }

    private fun trackExport(journal: ExportedJournal) {
        // The project is looked up again to label the event. "Activity type" is always "Unknown".
        com.flurry.android.FlurryAgent.logEvent("Journal entries exported", ImmutableMap.of(
                "Project type", if (exportPresenter.getProject(projectId).isTimeline) "Timeline" else "Freestyle",
                "Activity type", "Unknown",
                "Entries", journal.entries.size.toString()
        ))
    }

    override fun showExportedJournal(exportedJournal: ExportedJournal) {
        dismiss()
        val intent = Intent(Intent.ACTION_SEND)
        val jounalFileUri =
                FileProvider.getUriForFile(requireActivity(), "co.torrolia.android.provider",
                        exportedJournal.file)
        intent.type = ThumbnailHelper.getMimeType(requireActivity(), jounalFileUri)
        intent.putExtra(Intent.EXTRA_STREAM, jounalFileUri)
        // Lets the app the user picks read the content URI without any other file access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.save_journal_intent_title)))
        // Tracking is only reached on success, after the chooser is started.
        trackExport(exportedJournal)
    }

    override fun showNoEntriesError() {
        dismiss()
        snackbarDisplayer.showError(getString(R.string.no_journal_entries_found_error))
    }

    override fun showExportError() {
        dismiss()
        snackbarDisplayer.showError(getString(R.string.journal_export_error))
    }
}
