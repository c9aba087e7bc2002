package co.torrolia.android.common.viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * Use with "by" in a Fragment: it wraps this fragment and a factory that turns a View into the
 * binding in a read-only property delegate.
 */
fun <T : ViewBinding> Fragment.fragmentViewBinding(
    viewBindingFactory: (View) -> T
): ReadOnlyProperty<Fragment, T> = FragmentViewBindingDelegate(this, viewBindingFactory)
