/*
 * Assigns a ViewModelFactory into a MashingControlsFragment's viewModelFactory field from outside
 * the fragment.
 */
package co.torrolia.android.mashing;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class MashingControlsFragmentInjector {
  public static void setPlayerState(MashingControlsFragment instance, ViewModelFactory playerState) {
    instance.viewModelFactory = playerState;
  }
}
