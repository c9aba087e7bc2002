package co.torrolia.android.common.base.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import co.torrolia.android.common.R
import co.torrolia.android.common.ktx.withWindow

/**
 * Dialog that inflates [layoutRes] and gives subclasses access to their
 * binding through [withBinding].
 *
 * @property layoutRes layout resource that needs to be inflated
 */
abstract class BindingDialog<B : ViewBinding, T>(@LayoutRes private val layoutRes: Int) : DialogFragment() {

    /**
     * Defaults to the runtime class name, which showIn uses as the FragmentManager tag.
     */
    protected open val dialogTag: String = this::class.java.simpleName

    private var confirmListener: (T) -> Unit = {}
    private var cancelListener: () -> Unit = {}
    private var dismissListener: () -> Unit = {}

    /**
     * Subclasses provide it with the fragmentViewBinding delegate, which clears it with the view.
     */
    abstract val binding: B

    /**
     * Window animation attached to the dialog in [onViewCreated].
     *
     * If set to null, no extra animation is attached.
     */
    @StyleRes
    open val style: Int? = R.style.AlertDialogPopOutAnimation

    /**
     * Background applied to the dialog window in [onViewCreated].
     *
     * If set to null, the window background is left unchanged.
     *
     * By default uses `round_corners_white_layout`.
     */
    @DrawableRes
    open val backgroundRes: Int? = R.drawable.round_corners_white_layout

    private val cancelable: Boolean = true

    /**
     * Abstracted alias to [cancelable]
     */
    open fun shouldCancel() = cancelable

    /**
     * Setters return this so they can be chained before showIn.
     */
    fun setConfirmListener(listener: (T) -> Unit): BindingDialog<B, T> {
        confirmListener = listener
        return this
    }

    fun setCancelListener(listener: () -> Unit): BindingDialog<B, T> {
        cancelListener = listener
        return this
    }

    fun setDismissListener(listener: () -> Unit): BindingDialog<B, T> {
        dismissListener = listener
        return this
    }

    fun showInFragment(fragment: Fragment): BindingDialog<B, T> {
        showIn(fragment.childFragmentManager)
        return this
    }

    fun showInActivity(activity: FragmentActivity): BindingDialog<B, T> {
        showIn(activity.supportFragmentManager)
        return this
    }

    fun showIn(fragmentManager: FragmentManager): BindingDialog<B, T> {
        show(fragmentManager, dialogTag)
        return this
    }

    /**
     * Runs [block] on the binding returned by [requireBinding].
     */
    protected fun withBinding(block: B.() -> Unit) {
        block(requireBinding())
    }

    /**
     * Initializes actual dialog views - binds particular listeners to presses and
     * other interactions. The binding can be accessed via [withBinding], which takes
     * it as context argument
     */
    protected abstract fun initViews()

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Window setup runs before initViews; a null style or background leaves that window
        // setting untouched.
        withWindow {
            style?.let { attributes.windowAnimations = it }
            backgroundRes?.let { setBackgroundDrawableResource(it) }
        }
        initViews()
        onViewBound()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Reapplies shouldCancel() on each view creation, so an override decides whether the user
        // can cancel the dialog.
        isCancelable = shouldCancel()
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        val view = inflater.inflate(layoutRes, container, false)
        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs before onDismiss, so a cancel is reported as cancelled rather than dismissed.
        cancelListener()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework dismissal on every dismiss path, including the one triggered by
        // confirm().
        dismissListener()
    }

    protected fun requireLifecycleOwner(): LifecycleOwner {
        // Valid only between onCreateView and onDestroyView; viewLifecycleOwner throws outside
        // that window.
        return viewLifecycleOwner
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released once the view is torn down, so the binding does not outlive its view.
        releaseBinding()
    }

    /**
     * Called at the end of [onViewCreated], after [initViews]
     */
    protected open fun onViewBound() {
        // no op
    }

    protected fun confirm(result: T) {
        // The result listener runs before dismiss, so it always fires ahead of the dismiss
        // listener.
        confirmListener(result)
        dismiss()
    }

    open fun releaseBinding() {
        // the binding delegate releases the binding itself
    }

    open fun requireBinding(): B = binding
}
