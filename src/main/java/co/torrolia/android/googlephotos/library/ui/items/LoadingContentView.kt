/*
 * Shows a footer row for paged loading: a spinner with text while loading, or an error icon,
 * failure text and retry button when the status carries an error. Callers push each RequestStatus
 * into showRequestStatus, which fades the whole row in or out and toggles the child views. The
 * retry button calls the listener set through setOnRetryListener.
 */
package co.torrolia.android.googlephotos.library.ui.items

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import co.torrolia.android.common.ktx.setGone
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.binding.LoadingRetryBinding
import co.torrolia.android.googlephotos.model.state.RequestStatus

class LoadingContentView : ConstraintLayout {

    /**
     * Each constructor inflates the layout into this view, so the lazy binding below finds its
     * children under this root.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.loading_content_list_item, this)
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(context, R.layout.loading_content_list_item, this)
    }
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        inflate(context, R.layout.loading_content_list_item, this)
    }

    private val binding: LoadingRetryBinding by lazy { LoadingRetryBinding.bind(this) }
    private var onRetryListener : () -> Unit = {}

    /**
     * Fades by alpha. Showing makes the view visible when the fade starts, while hiding makes it
     * gone only when the fade ends so the fade-out can be seen. Each call sets a new listener on
     * the view's animator, replacing the previous one.
     */
    private fun animateVisibility(view: View, visible: Boolean) {
        if (visible) {
            view.animate()
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        view.setVisible(true)
                    }
                })
        } else {
            view.animate()
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        view.setGone(true)
                    }
                })
        }
    }

    fun setOnRetryListener(listener: () -> Unit) : LoadingContentView {
        onRetryListener = listener
        return this
    }

    fun showRequestStatus(requestStatus: RequestStatus) {
        // An error takes precedence over loading: with both set, the spinner is hidden and the
        // failure text is shown.
        val hasError = requestStatus.error != null
        animateVisibility(binding.root, requestStatus.isLoading || hasError)
        binding.errorImageView.setVisibleOrGone(hasError)
        binding.loadingText.setVisibleOrGone(requestStatus.isLoading || hasError)
        binding.progressBar.setVisibleOrGone(requestStatus.isLoading && !hasError)
        binding.retryButton.setVisibleOrGone(hasError)
        // With neither loading nor an error, the text keeps its last value, but the row fades out
        // anyway.
        if (hasError) {
            binding.loadingText.setText(R.string.google_photos_loading_failed)
        } else if (requestStatus.isLoading) {
            binding.loadingText.setText(R.string.google_photos_loading_more)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Applies a default RequestStatus so the row starts in that state before any caller
        // updates it.
        binding.retryButton.setOnClickListener { onRetryListener() }
        showRequestStatus(RequestStatus())
    }

}
