/*
 * Error layout with a retry button whose taps go to a callback the caller can replace. init
 * inflates the layout into this view, and the lazy binding finds its children afterwards. When the
 * view comes from XML, onFinishInflate attaches one click handler that reads the stored callback
 * on each tap.
 */
package co.torrolia.android.googlephotos.auth.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.binding.ErrorRetryBinding

class GoogleAuthErrorView : ConstraintLayout {

    private val binding by lazy { ErrorRetryBinding.bind(this) }

    /**
     * A no-op until a callback is set, so early taps do nothing.
     */
    private var onRetryListener: () -> Unit = {}

    // -----------------------------------------------------------------------------------------
    // region Public Methods
    // -----------------------------------------------------------------------------------------

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.retryButton.setOnClickListener { onRetryListener() }
    }

    /**
     * Sets the callback run on each retry tap, replacing any previous one.
     */
    fun setOnRetryFailure(block: () -> Unit) {
        onRetryListener = block
    }

    // endregion Public Methods

    // -----------------------------------------------------------------------------------------
    // region Constructors
    // -----------------------------------------------------------------------------------------

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // endregion

    // -----------------------------------------------------------------------------------------
    // region Initialization
    // -----------------------------------------------------------------------------------------

    init {
        inflate(context, R.layout.google_auth_error_view, this)
    }

    // endregion Initialization
}
