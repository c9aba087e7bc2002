/*
 * Shows a download dialog whose close button runs the cancel callback and then dismisses, and
 * whose download button runs the download callback. Both callbacks are set through chainable
 * setters. The host then pushes each DownloadResult into updateState, which turns it into a
 * subtitle, a button label and a progress value and applies them to the bound views.
 */
package co.torrolia.android.googlephotos.library.ui.download

import co.torrolia.android.common.base.dialog.UnitBindingDialog
import co.torrolia.android.common.ktx.setInvisible
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.binding.ImportProgressBinding
import co.torrolia.android.googlephotos.library.data.download.DownloadResult

class DownloadMediaItemDialogFragment :
    UnitBindingDialog<ImportProgressBinding>(R.layout.download_media_fragment) {

    override val binding: ImportProgressBinding by fragmentViewBinding(ImportProgressBinding::bind)
    private var onDownloadClickedListener : () -> Unit = {}
    private var onCancelDownloadListener : () -> Unit = {}
    private var dismissable : Boolean = false

    /**
     * Returns dismissable, which starts as false.
     */
    override fun shouldCancel() = dismissable

    override fun initViews() {
        withBinding {
            closeButton.setOnClickListener {
                onCancelDownloadListener()
                dismiss()
            }
            downloadButton.setOnClickListener {
                onDownloadClickedListener()
            }
        }
    }

    /**
     * Returns this so both setters can be chained on one instance.
     */
    fun setOnCancelDownloadListener(listener: () -> Unit) : DownloadMediaItemDialogFragment {
        onCancelDownloadListener = listener
        return this
    }

    fun setOnDownloadClickedListener(listener: () -> Unit) : DownloadMediaItemDialogFragment {
        onDownloadClickedListener = listener
        return this
    }

    fun updateState(state: DownloadResult) {
        // States that arrive while the dialog is not visible are dropped rather than queued, so
        // the views reflect only states received while visible.
        if (!isVisible) {
            return
        }
        val isInProgress = state is DownloadResult.Pending

        val subtitleRes = when {
            isInProgress -> R.string.download_media_subtitle_progress
            state is DownloadResult.Fail -> R.string.download_media_subtitle_failed
            else -> R.string.download_media_subtitle
        }
        // For Progress(42) the label is "42%", but the button is then made invisible (keeping its
        // space) and downloadText shows "42%" instead.
        val buttonText = when (state) {
            is DownloadResult.Pending -> getString(R.string.download_media_action_download_started)
            is DownloadResult.Progress -> "${state.percent}%"
            is DownloadResult.Fail -> getString(R.string.retry)
            is DownloadResult.Finish -> getString(R.string.download_media_action_download_finished)
            else -> getString(R.string.download_media_action_download)
        }
        // Finish gives 100 and Progress gives its percent; Pending, Fail and any other state give
        // 0.
        val progressValue = when (state) {
            is DownloadResult.Finish -> 100
            is DownloadResult.Progress -> state.percent
            else -> 0
        }
        // Finish does not count as started, so after Finish the bar is hidden even though its
        // progress is set to 100.
        val hasStarted = isInProgress || state is DownloadResult.Progress

        withBinding {
            subtitleText.setText(subtitleRes)
            downloadButton.apply {
                text = buttonText
                setInvisible(state is DownloadResult.Progress)
            }
            downloadText.apply {
                text = "$progressValue%"
                setVisibleOrGone(state is DownloadResult.Progress)
            }
            progressBar.apply {
                setVisible(hasStarted)
                progress = progressValue
                // Pending has no percent yet, so the bar spins indeterminately instead of sitting
                // at 0.
                isIndeterminate = state is DownloadResult.Pending
            }
        }
    }
}
