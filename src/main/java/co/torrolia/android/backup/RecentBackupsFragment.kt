/*
 * Shows the list of backup snapshots that the presenter loads, with a progress bar while loading
 * and the list once snapshots or an error message arrive. Tapping a snapshot checks that its
 * schema is supported. If the snapshot holds HDR snippets and restore is not allowed, a
 * confirmation dialog is shown before the snapshot goes to SettingsActivity for restoring. The
 * calls run in a set order: onAttach injects, onCreateView registers the callback, and
 * onViewCreated builds the list and starts the first load. onStop drops pending presenter work and
 * records whether a load was cut off, so onStart can request it again.
 */
package co.torrolia.android.backup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import co.torrolia.android.R
import co.torrolia.android.binding.RecentBackupsBinding
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.network.entities.snapshots.BackupSnapshot
import co.torrolia.android.settings.SettingsActivity
import co.torrolia.android.widget.SnackbarHelper
import com.flurry.android.FlurryAgent
import javax.inject.Inject

/**
 * Fragment along with [RecentBackupsPresenter] implement MVP pattern.
 * This fragment handles user interaction and display items in [RecyclerView]
 */
class RecentBackupsFragment : NavigableFragment(), RecentBackupsPresenter.RecentBackupsCallback, RecentBackupsAdapter.OnItemClickListener {

    private val binding by fragmentViewBinding(RecentBackupsBinding::bind)

    @Inject
    lateinit var presenter: RecentBackupsPresenter

    @Inject
    lateinit var snackbarDisplayer: SnackbarHelper

    /**
     * Set in setupRecycler; onItemClick and onSnapshotsLoaded assume it is already initialized.
     */
    private lateinit var adapter: RecentBackupsAdapter

    /**
     * True only when onStop ran while the progress bar was still showing.
     */
    private var loadInterrupted = false

    /**
     * Delegate to [SettingsActivity]
     */
    private val settingsActivity by lazy { context as SettingsActivity }

    private fun showRecycler() {
        with(binding) {
            recentBackupsList.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
    }

    private fun loadSnapshots() {
        // Cleared before each request, so an earlier interruption does not cause a second reload.
        loadInterrupted = false
        showLoading()
        presenter.loadSnapshots()
    }

    private fun setupRecycler() {
        with(binding) {
            with(recentBackupsList) {
                layoutManager = LinearLayoutManager(settingsActivity)
                // Inside with(recentBackupsList), the plain adapter means RecyclerView.adapter, so
                // the fragment's own field is assigned explicitly. That happens before
                // loadSnapshots, so a result arriving later finds the field set.
                adapter = RecentBackupsAdapter(settingsActivity).also {
                    this@RecentBackupsFragment.adapter = it
                    loadSnapshots()
                    it.setOnItemClickListener(this@RecentBackupsFragment)
                }
                addItemDecoration(DividerItemDecoration(settingsActivity, DividerItemDecoration.VERTICAL))
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val selectedSnapshot = adapter.getSnapshot(position)

        // An unsupported schema only shows an error built from the snapshot's schema version, and
        // no restore is started.
        if (!presenter.isSchemaSupported(selectedSnapshot.schemaVersion)) {
            snackbarDisplayer.apply {
                showError(getString(R.string.unsupported_backup_schema, selectedSnapshot.schemaVersion, "6"))
            }
            return
        }

        // Snapshots without HDR snippets, or any snapshot when restore is allowed, go straight to
        // restore.
        if (selectedSnapshot.containsHdrSnippets() && !presenter.isRestoreAllowed()) {
            val restoreConfirmHdrDialog = RestoreConfirmHdrDialog().apply {
                setConfirmListener {
                    // The listener gets the dialog's Boolean result, and only true moves on to
                    // restore.
                    if (it) {
                        settingsActivity.showRestoreSnapshot(selectedSnapshot)
                    }
                }
            }
            restoreConfirmHdrDialog.showInFragment(this@RecentBackupsFragment)
        } else {
            settingsActivity.showRestoreSnapshot(selectedSnapshot)
        }
    }

    override fun handleBackPress() {
        FlurryAgent.logEvent("Restore: Snapshots cancelled")
    }

    override fun showMessage(message: String) {
        // Switching back to the list here keeps the progress bar from staying on screen after an
        // error.
        showRecycler()
        snackbarDisplayer.showError(message)
    }

    fun showLoading() {
        with(binding) {
            recentBackupsList.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        }
    }

    override fun onSnapshotsLoaded(backupSnapshots: List<BackupSnapshot>) {
        showRecycler()
        // The list becomes visible before the adapter receives the new snapshots.
        adapter.setSnapshots(backupSnapshots)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must happen here, because onCreateView already uses the presenter.
        fragmentComponent().injectRecentBackupsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recent_backups_fragment, container, false)
        FlurryAgent.logEvent("Restore: Viewed Snapshots")

        // Registered again each time the view is created, so results reach the current fragment.
        presenter.setCallback(this)
        StatusBarUtil.setStatusBarColor2(settingsActivity, R.color.backup_and_restore_status_bar_color)

        return view
    }

    override fun onStart() {
        super.onStart()
        // Repeats a load that onStop cut off while the progress bar was visible.
        if (loadInterrupted) {
            loadSnapshots()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pending presenter work is dropped on stop; an interrupted load is requested again on
        // start or when the view is recreated.
        loadInterrupted = binding.progressBar.visibility == View.VISIBLE
        presenter.disposeAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    companion object {
        /**
         * Fully qualified class name of this fragment.
         */
        val className: String = RecentBackupsFragment::class.java.name
    }
}
