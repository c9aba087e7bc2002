/*
 * Creates ViewModels by looking up the requested class in an injected map of providers.
 */
package co.torrolia.android.di.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public class ViewModelFactory implements ViewModelProvider.Factory {

  private final Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> viewModelProviders;

  public ViewModelFactory(
      Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> viewModelProviders) {
    this.viewModelProviders = viewModelProviders;
  }

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    // The lookup uses the exact class, so a class with no entry, even a subclass of a registered
    // one, reaches the exception below.
    javax.inject.Provider<ViewModel> viewModelProvider = viewModelProviders.get(modelClass);
    if (viewModelProvider == null) {
      throw new IllegalArgumentException("model class " + modelClass + " not found");
    }
    // Unchecked cast: each map key must be paired with a provider that produces that class.
    return (T) viewModelProvider.get();
  }
}
