package co.torrolia.android.util.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import co.torrolia.android.di.component.FragmentComponent
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.fragmentComponent
import javax.inject.Inject

/**
 * We need a base class to allow other subclasses to inject our fragment.
 *
 * Everything else here is just sugar to reduce the boilerplate for our fragments.
 * */

abstract class BaseFragment : Fragment() {

  @Inject
  lateinit var viewModelFactory: ViewModelFactory

  @CallSuper
  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Injecting in onAttach sets viewModelFactory before onCreate and before any view model is
    // first read.
    inject(fragmentComponent())
  }

  protected abstract fun inject(component: FragmentComponent)

  @LayoutRes
  protected abstract fun layout(): Int

  @CallSuper
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(layout(), container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Views are configured before listeners are registered on them.
    setupViews()
    setupListeners()
  }

  /**
   * It will be called after [onViewCreated], so it's safe to change UI at this point.
   * */
  protected open fun setupViews() {

  }

  /**
   * It will be called after [onViewCreated], so it's safe to change UI at this point.
   *
   * Use this method to register UI listeners.
   * */
  protected open fun setupListeners() {

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * This reads viewLifecycleOwner directly, so it throws outside the onCreateView to onDestroyView
   * window.
   */
  protected val viewLifecycleOwnerSafe: LifecycleOwner
    get() = viewLifecycleOwner
}

/**
 * The delegate is lazy, so the factory is read on first access. That access must come after
 * onAttach.
 */
inline fun <reified VM : ViewModel> BaseFragment.injectedViewModels() =
  viewModels<VM> { viewModelFactory }

inline fun <reified VM : ViewModel> BaseFragment.injectedActivityViewModels() =
  activityViewModels<VM> { viewModelFactory }
