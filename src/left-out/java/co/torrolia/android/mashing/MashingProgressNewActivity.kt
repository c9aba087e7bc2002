/*
 * Shows the progress of a mash run by the injected MashingControllerNew and redraws the screen
 * from each MashingProgressNew it gets. onCreate injects the engine, draws its current progress,
 * then registers with EventBus. After that, each posted progress goes through onEvent into
 * renderState, which picks a view update by state. The share and return buttons stay dimmed and
 * disabled until a FINISHED state enables them. The close button asks for confirmation while a
 * mash is IDLE or IN_PROGRESS, while the back key cancels straight away.
 */
package co.torrolia.android.mashing

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import co.torrolia.android.R
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.date.ThumbnailHelper
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.mashing.engine.MashingControllerNew
import co.torrolia.android.mashing.engine.MashingProgressNew
import co.torrolia.android.view.CircularProgressBar
import com.flurry.android.FlurryAgent
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MashingProgressNewActivity : AppCompatActivity(), CancelMashDialogFragment.CancelMashResultListener {
    /**
     * Set in onCreate before super.onCreate. Every handler reads its progress or outputFile, so
     * nothing here may run before injection.
     */
    @Inject
    internal lateinit var mashingEngine: MashingControllerNew

    /**
     * Runs from the close button. IDLE counts as running as well as IN_PROGRESS, so both show the
     * confirmation dialog. FINISHED, ERROR and CANCELED log the event and finish at once.
     */
    private fun handleBack() {
        // A mash that is still running needs confirmation before it is cancelled
        if (mashingEngine.progress.state == MashingProgressNew.State.IDLE ||
            mashingEngine.progress.state == MashingProgressNew.State.IN_PROGRESS) {
            CancelMashDialogFragment.newInstance().show(supportFragmentManager, CancelMashDialogFragment.tag)
        } else {
            FlurryAgent.logEvent("Mashing: Back from Save Movie")
            finish()
        }
    }

    private fun closeScreen() {
        finish()
    }

    /**
     * Only the texts change: the header gets the generic error title and the body gets the
     * engine's errorMessage. The spinner and buttons keep their last state, so the buttons stay
     * disabled.
     */
    private fun showError(mpn: MashingProgressNew) {
        val title = findViewById<TextView>(R.id.header_text)
        title.text = getString(R.string.error_dialog_title)

        val body = findViewById<TextView>(R.id.body_text)
        body.text = mpn.errorMessage
    }

    /**
     * The spinner is forced to 100 rather than left at the last reported value. This is the only
     * place the two buttons are restored to full opacity and enabled.
     */
    private fun showFinished() {
        val title = findViewById<TextView>(R.id.header_text)
        title.text = getString(R.string.mashing_finished)

        val body = findViewById<TextView>(R.id.body_text)
        body.text = getString(R.string.mashing_saved_to_movies)

        val progressBar = findViewById<CircularProgressBar>(R.id.progressSpinner)
        progressBar.updateProgress(100)

        val alpha = 1.0f
        findViewById<Button>(R.id.share_button).alpha = alpha
        findViewById<Button>(R.id.return_to_calendar_button).alpha = alpha

        findViewById<Button>(R.id.share_button).isEnabled = true
        findViewById<Button>(R.id.return_to_calendar_button).isEnabled = true

        FlurryAgent.logEvent("Mashing: Mashing finished")
    }

    private fun updateProgress(mpn: MashingProgressNew) {
        findViewById<CircularProgressBar>(R.id.progressSpinner).updateProgress(mpn.progress)
    }

    /**
     * A 0.6 alpha only dims the buttons; clearing isEnabled is what blocks their clicks.
     */
    private fun disableButtons() {
        val alpha = 0.6f
        findViewById<Button>(R.id.share_button).alpha = alpha
        findViewById<Button>(R.id.return_to_calendar_button).alpha = alpha

        findViewById<Button>(R.id.share_button).isEnabled = false
        findViewById<Button>(R.id.return_to_calendar_button).isEnabled = false
    }

    /**
     * IDLE and IN_PROGRESS both just move the spinner. CANCELED finishes the activity. Any other
     * state value falls into the empty branch and changes nothing.
     */
    private fun renderState(mpn: MashingProgressNew) {
        when (mpn.state) {
            MashingProgressNew.State.FINISHED -> showFinished()
            MashingProgressNew.State.CANCELED -> closeScreen()
            MashingProgressNew.State.ERROR -> showError(mpn)
            MashingProgressNew.State.IN_PROGRESS -> updateProgress(mpn)
            MashingProgressNew.State.IDLE -> updateProgress(mpn)
            else -> {
            }
        }
    }
    
    /**
     * The file goes out as a content URI, not a file path. The read-grant flag lets the chosen app
     * open it without storage permission, and the MIME type is taken from that URI.
     */
    private fun shareMovie() {
        val intent = Intent(Intent.ACTION_SEND)

        val outputFile = mashingEngine.outputFile
        // FileProvider.getUriForFile throws IllegalArgumentException if outputFile lies outside
        // the paths configured for this authority.
        val outputFileUri = FileProvider.getUriForFile(this, "co.torrolia.android.provider", outputFile)

        intent.type = ThumbnailHelper.getMimeType(this, outputFileUri)
        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        startActivity(Intent.createChooser(intent, getString(R.string.share_mash_title)))
        FlurryAgent.logEvent("Mashed Movie shared")
    }

    /**
     * Called by CancelMashDialogFragment when the user confirms. If the engine then posts a
     * CANCELED progress, renderState closes the screen.
     */
    override fun onMashCancelled() {
        mashingEngine.cancel()
    }

    /**
     * super is not called, so back never finishes the activity itself. The mash is cancelled
     * without the dialog the close button shows.
     */
    override fun onBackPressed() {
        mashingEngine.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so mashingEngine is set before any later step in onCreate reads
        // it.
        EntryPoints.component(this)
            .activityModule(ActivityModule(this))
            .inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.mashing_progress_activity)

        // Buttons start disabled; drawing the engine's present state (FINISHED enables them) comes after, then
        // registering for further progress events.
        disableButtons()

        renderState(mashingEngine.progress)
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.close_button).setOnClickListener {
            handleBack()
        }

        findViewById<Button>(R.id.share_button).setOnClickListener {
            shareMovie()
        }

        findViewById<Button>(R.id.return_to_calendar_button).setOnClickListener {
            FlurryAgent.logEvent("Mashing: Saving finished")
            // Opens the dashboard without finishing this activity.
            DashboardActivity.start(this)
        }

        StatusBarUtil.setStatusBarColor(this, R.color.mashing_progress_status_bar_color)
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops delivering progress to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN thread mode runs renderState on the UI thread, whatever thread the engine posts from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(progress: MashingProgressNew) {
        renderState(progress)
    }
}
