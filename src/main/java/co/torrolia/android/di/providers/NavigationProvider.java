/*
 * Supplies a FragmentNavigator from ActivityModule.createNavigator on each get(), so every call
 * builds a new navigator over the module's activity.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.navigation.FragmentNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigationProvider implements Factory<FragmentNavigator> {
  private final ActivityModule module;

  public NavigationProvider(ActivityModule module) {
    this.module = module;
  }

  @Override
  public FragmentNavigator get() {
    return provideNavigator(module);
  }

  public static FragmentNavigator provideNavigator(ActivityModule instance) {
    // A null navigator would throw NullPointerException here with the message below.
    return Preconditions.checkNotNull(
        instance.createNavigator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
