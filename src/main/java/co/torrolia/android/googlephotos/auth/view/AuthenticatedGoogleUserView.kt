/*
 * Custom layout that shows an account's email and a circular avatar, and forwards taps on its
 * disconnect button to a callback the caller supplies. The init block inflates the layout into
 * this view, and the binding looks up the inflated children only later, on first use. When this
 * view is itself inflated from XML, onFinishInflate attaches one click handler that calls whatever
 * callback is stored at the time of the click.
 */
package co.torrolia.android.googlephotos.auth.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.binding.DisconnectAccountBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.ViewTarget

internal class AuthenticatedGoogleUserView : ConstraintLayout {

    /**
     * Created on first use, which comes after init has added the inflated children to this view.
     */
    private val binding by lazy { DisconnectAccountBinding.bind(this) }

    /**
     * Starts as a no-op, so a tap before setOnDisconnectClick does nothing.
     */
    private var onDisconnectClickListener: () -> Unit = {}

    // -----------------------------------------------------------------------------------------
    // region Constructors
    // -----------------------------------------------------------------------------------------

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        inflate(context, R.layout.authenticated_google_user_view, this)
    }

    // endregion Constructors

    fun setOnDisconnectClick(block: () -> Unit) {
        // Replaces any earlier callback, and the next tap uses it without any rewiring.
        onDisconnectClickListener = block
    }

    fun bindUser(info: AuthenticatedGoogleUserState): ViewTarget<ImageView, Drawable> {
        // The email is passed as the format argument of a string resource, not shown raw.
        binding.emailText.text = context.getString(R.string.google_auth_email_display, info.email)

        // The returned Glide target lets the caller clear or cancel this avatar load.
        return Glide.with(context)
                .load(info.avatarUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.ic_person)
                .circleCrop()
                .into(binding.avatarImage)
    }

    // -----------------------------------------------------------------------------------------
    // region Overrides from Classes
    // -----------------------------------------------------------------------------------------

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.disconnectButton.setOnClickListener { onDisconnectClickListener() }
    }

    // endregion Overrides from Classes
}
