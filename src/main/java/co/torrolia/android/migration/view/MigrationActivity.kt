/*
 * Runs the migration screen: it shows the projects found in a local or GDrive source, lets the
 * user pick some, and starts or cancels the migration. onCreate wires injection, click listeners,
 * the list and the view model, then renders the current engine status. An Idle status triggers
 * plan generation for a source chosen by whether a GDrive authentication extra was passed. Plan
 * events from the view model's LiveData switch between spinner, list and status text. Engine
 * status events arrive over EventBus and re-render the screen, with Success posting a delayed
 * dialog through the injected handler.
 */
package co.torrolia.android.migration.view

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import co.torrolia.android.BackgroundDialogManager
import co.torrolia.android.R
import co.torrolia.android.common.events.consume
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.date.ButtonEnabler
import co.torrolia.android.date.StorageSpaceUtil
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.activityComponent
import co.torrolia.android.migration.drive.MigrationGDriveAuthentication
import co.torrolia.android.migration.drive.MigrationGDriveError
import co.torrolia.android.migration.engine.MigrationEngineStatus
import javax.inject.Inject
import kotlinx.android.synthetic.main.migration_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MigrationActivity : AppCompatActivity(), ComponentProvider<ActivityComponent>,
        MigrationProjectAdapter.SelectionListener {
    /**
     * Null when launched through createIntent or createDashboardReturnIntent; a non-null value
     * makes startMigrationFromSelection pick the GDrive source.
     */
    private val migrationGDriveAuthentication: MigrationGDriveAuthentication? by lazy {
        intent.getParcelableExtra<MigrationGDriveAuthentication>(MIGRATION_GDRIVE_AUTHENTICATION_ARG)
    }

    private val navigateToDashboardOnBack: Boolean by lazy {
        intent.getBooleanExtra(NAVIGATE_TO_DASHBOARD_ON_BACK, false)
    }

    private val diComponent: ActivityComponent by lazy { activityComponent() }

    /**
     * The delegate reads viewModelFactory on first access, so viewModel must not be touched before
     * injectMigrationActivity runs in onCreate.
     */
    private val viewModel: MigrationModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var backgroundDialogManager: BackgroundDialogManager

    @Inject
    lateinit var handler: Handler

    override fun getComponent(): ActivityComponent = diComponent

    private lateinit var adapter: MigrationProjectAdapter

    /**
     * The message checks run in a fixed order: an empty selection is reported before any storage
     * error. For example, with two projects selected and a space error returned, the error text is
     * shown and the start button stays disabled; it is enabled only when something is selected and
     * the error is null.
     */
    override fun onSelectionChanged() {
        val migrationSpaceError = StorageSpaceUtil.getMigrationSpaceError(this, viewModel.selectedProjects)
        val storageHasSpace = migrationSpaceError == null
        val noProjectSelected = viewModel.selectedProjects.isEmpty()
        if (noProjectSelected) {
            status_message.text = getString(R.string.migration_select_project)
        } else if (storageHasSpace) {
            status_message.text = getString(R.string.migration_start_when_ready)
        } else {
            status_message.text = migrationSpaceError
        }
        ButtonEnabler.setEnabled(start_migration_button, !noProjectSelected && storageHasSpace)
    }

    /**
     * Runs for every finish, including the one triggered by the default back handling.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
    }

    companion object {
        private const val MIGRATION_GDRIVE_AUTHENTICATION_ARG = "MIGRATION_GDRIVE_AUTHENTICATION_ARG"
        private const val NAVIGATE_TO_DASHBOARD_ON_BACK = "NAVIGATE_TO_DASHBOARD_ON_BACK"

        /**
         * The clear-task and new-task flags make this activity the task root, and the back flag
         * sends Back to the dashboard.
         */
        fun createIntentWithAuthentication(context: Context, migrationGDriveAuthentication: MigrationGDriveAuthentication) =
                Intent(context, MigrationActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra(MIGRATION_GDRIVE_AUTHENTICATION_ARG, migrationGDriveAuthentication)
                    putExtra(NAVIGATE_TO_DASHBOARD_ON_BACK, true)
                }

        fun createIntent(context: Context) =
                Intent(context, MigrationActivity::class.java)

        fun createDashboardReturnIntent(context: Context) =
                Intent(context, MigrationActivity::class.java).apply {
                    putExtra(NAVIGATE_TO_DASHBOARD_ON_BACK, true)
                }
    }

    override fun onBackPressed() {
        // Back is ignored while a migration is running
        if (viewModel.state == MigrationEngineStatus.InProgress) return

        if (navigateToDashboardOnBack) {
            DashboardActivity.start2(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // updateStatus at the end of onCreate renders the engine's current state directly, so the
        // first screen does not depend on a status event arriving after registration.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.migration_activity)
        // Injection must come before subscribeViewModel and updateStatus, which reach viewModel,
        // handler and backgroundDialogManager.
        diComponent.injectMigrationActivity(this)
        bindClickListeners()
        setupRecyclerView()
        subscribeViewModel()
        updateStatus()
    }

    private fun bindClickListeners() {
        local_folder_layout.setOnClickListener { selectLocalSource() }
        gdrive_folder_layout.setOnClickListener { openAuthPage() }
        start_migration_button.setOnClickListener { viewModel.startMigration() }
        cancel_migration_button.setOnClickListener { viewModel.stopMigration() }
    }

    /**
     * Only opens the sign-in page in a browser; the GDrive source is selected later, when the
     * activity is relaunched with the authentication extra.
     */
    private fun openAuthPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://auth.example/android/auth")
        startActivity(intent)
    }

    private fun selectLocalSource() {
        updateSourceSelection(true)
        viewModel.generateLocalMigrationPlan()
    }

    private fun selectGDriveSource() {
        updateSourceSelection(false)
        // The non-null assertion relies on startMigrationFromSelection, which checks the extra
        // first.
        viewModel.generateGDriveMigrationPlan(migrationGDriveAuthentication!!)
    }

    /**
     * Called from showReadyState, so every Idle status regenerates the plan for the current
     * source.
     */
    private fun startMigrationFromSelection() {
        if (migrationGDriveAuthentication != null) {
            selectGDriveSource()
        } else {
            selectLocalSource()
        }
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this@MigrationActivity)
        adapter = MigrationProjectAdapter(this@MigrationActivity)
        adapter.selectionListener = this
        recycler_view.adapter = adapter

        val separator = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The assertion throws if the divider drawable cannot be loaded.
        separator.setDrawable(ContextCompat.getDrawable(this, R.drawable.transparent_divider)!!)
        recycler_view.addItemDecoration(separator)
    }

    private fun subscribeViewModel() {
        // The consume lambda returns true for every event type, including any type that no branch
        // below matches.
        viewModel.liveState.observe(this, Observer { state ->
            state.queryResultEvent?.let {
                it.consume { queryResultEvent ->
                    val loading = queryResultEvent is MigrationEvent.Loading
                    // Runs for every event that is not Loading, so Failure and both
                    // nothing-to-migrate events also hide the spinner and reveal the list.
                    if (!loading) showPlanList()
                    if (loading) {
                        showLoading()
                    } else if (queryResultEvent is MigrationEvent.Success) {
                        refreshPlanList()
                    } else if (queryResultEvent is MigrationEvent.Failure) {
                        showStatus(queryResultEvent.errorMessage)
                    } else if (queryResultEvent is MigrationEvent.LocalNothingToMigrate) {
                        val localError = getString(R.string.migration_local_folder_not_found)
                        showStatus(localError)
                    } else if (queryResultEvent is MigrationEvent.GDriveNothingToMigrate) {
                        val gdriveError = getString(R.string.migration_gdrive_folder_not_found)
                        showStatus(gdriveError)
                    }
                    true
                }
            }
        })
    }

    private fun showPlanList() {
        recycler_view.visibility = View.VISIBLE
        progress_bar.visibility = View.GONE
    }

    private fun showLoading() {
        recycler_view.visibility = View.GONE
        progress_bar.visibility = View.VISIBLE
        status_message.text = getString(R.string.migration_plan_is_loading)
    }

    /**
     * Selection may change when the adapter reloads, so the button state and message are
     * recomputed afterwards.
     */
    private fun refreshPlanList() {
        adapter.refresh()
        onSelectionChanged()
    }

    /**
     * onSelectionChanged sets the button state and a message, and the given status then overwrites
     * that message; in the reverse order the status would be lost.
     */
    private fun showStatus(status: String) {
        onSelectionChanged()
        status_message.text = status
    }

    /**
     * The Error branch changes only the text and leaves visibility as the previous state set it.
     */
    private fun updateStatus() {
        // Success reposts the delayed dialog on every call, replacing any pending one, for example
        // on each status event or each onCreate.
        when (val state = viewModel.state) {
            is MigrationEngineStatus.Idle -> showReadyState()
            is MigrationEngineStatus.InProgress -> showInProgressState()
            is MigrationEngineStatus.Success -> {
                status_message.text = getString(R.string.migration_success)
                showSuccessDialogDelayed()
            }
            is MigrationEngineStatus.Error -> status_message.text = state.errorMessage
        }
    }

    /**
     * The start button stays disabled until a loaded plan and a selection let onSelectionChanged
     * enable it.
     */
    private fun showReadyState() {
        projects_source_buttons_layout.setVisible(true)
        total_progress_bar.setVisible(false)
        start_migration_button.setVisible(true)
        cancel_migration_button.setVisible(false)

        ButtonEnabler.setEnabled(start_migration_button, false)
        startMigrationFromSelection()
    }

    private fun showInProgressState() {
        projects_source_buttons_layout.setVisible(false)

        // One value drives both the bar and the formatted message; for example, 40 sets the bar to
        // 40 and passes 40 into the in-progress string.
        val overallProgress = viewModel.overallProgress
        total_progress_bar.setVisible(true)
        total_progress_bar.progress = overallProgress
        status_message.text = getString(R.string.migration_in_progress, overallProgress)
        start_migration_button.setVisible(false)
        cancel_migration_button.setVisible(true)

        // Redraws every row on each progress update so the per-project rows reflect the latest
        // state.
        adapter.notifyDataSetChanged()
    }

    /**
     * A single Runnable instance is kept so that removeCallbacks can match and drop the pending
     * post.
     */
    private val showSuccessDialogRunnable = Runnable {
        backgroundDialogManager.showDialog(MigrationSuccessfulDialog())
    }

    private fun showSuccessDialogDelayed() {
        handler.removeCallbacks(showSuccessDialogRunnable)
        // Removing the pending post first leaves at most one dialog queued, shown 1000 ms after
        // the latest Success.
        handler.postDelayed(showSuccessDialogRunnable, 1000)
    }

    /**
     * True highlights the local source and false highlights GDrive: the chosen label gets the
     * selected colour and heavy font, and the other gets white text and the medium font.
     */
    private fun updateSourceSelection(ltr: Boolean) {
        local_folder_selection_indicator.setVisible(ltr)
        gdrive_selection_indicator.setVisible(!ltr)

        if (ltr) {
            local_folder_label.setTextColor(ContextCompat.getColor(this, R.color.migration_projects_source_selected))
            gdrive_folder_label.setTextColor(Color.WHITE)
            local_folder_label.typeface = ResourcesCompat.getFont(this, R.font.agilita_w01_heavy)
            gdrive_folder_label.typeface = ResourcesCompat.getFont(this, R.font.agilita_w01_medium)
        } else {
            local_folder_label.setTextColor(Color.WHITE)
            gdrive_folder_label.setTextColor(ContextCompat.getColor(this, R.color.migration_projects_source_selected))
            local_folder_label.typeface = ResourcesCompat.getFont(this, R.font.agilita_w01_medium)
            gdrive_folder_label.typeface = ResourcesCompat.getFont(this, R.font.agilita_w01_heavy)
        }
    }

    override fun onDestroy() {
        // Drops a queued success dialog so it cannot fire after destroy; unregistering pairs with
        // the registration in onCreate.
        handler.removeCallbacks(showSuccessDialogRunnable)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(error: MigrationGDriveError) {
        // The prefix is a literal rather than a string resource, and the start button state is
        // left unchanged.
        status_message.text = "Error: ${error.errorMessage}"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(status: MigrationEngineStatus) {
        // The event payload is ignored; updateStatus re-reads viewModel.state.
        updateStatus()
    }

    /**
     * Marking the engine idle first keeps onBackPressed from being swallowed by its InProgress
     * guard. Cancelling notification 115 clears it, and Back then goes to the dashboard or
     * finishes as usual.
     */
    fun dismissNotificationAndExit() {
        viewModel.markIdle()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(115)
        onBackPressed()
    }
}
