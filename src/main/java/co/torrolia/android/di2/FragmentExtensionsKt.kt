/*
 * Lets fragments reach colors, drawables and their dependency component through the hosting
 * context. It also gives fragment transactions a default set of enter, exit and pop animations.
 */
package co.torrolia.android.di2

import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import co.torrolia.android.R
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.FragmentComponent
import co.torrolia.android.di.providers.FragmentModule

/**
 * requireContext throws if the fragment is not attached, so call this only while it is attached.
 */
fun Fragment.getColor(@ColorRes colorRes: Int) =
    requireContext().color(colorRes)

fun Fragment.getDrawable(@DrawableRes drawableRes: Int) =
    requireContext().drawable(drawableRes)

/**
 * Derives the fragment's component from its hosting activity's component. requireActivity throws
 * when the fragment is detached.
 */
fun Fragment.fragmentComponent(): FragmentComponent =
    EntryPoints.getActivityComponent(requireActivity())
        .createFragmentComponent(FragmentModule(this))

fun FragmentTransaction.setCustomAnimationsWithPop(
    @AnimatorRes @AnimRes enter: Int = R.animator.in_from_right,
    @AnimatorRes @AnimRes exit: Int = R.animator.out_to_left,
    @AnimatorRes @AnimRes popEnter: Int = R.animator.in_from_left,
    @AnimatorRes @AnimRes popExit: Int = R.animator.out_to_right
) {
    // The pop animations run when this transaction is reversed from the back stack.
    setCustomAnimations(enter, exit, popEnter, popExit)
}
