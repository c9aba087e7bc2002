/*
 * Returns the activity held by an ActivityModule on each get(), failing fast if the module holds
 * null.
 */
package co.torrolia.android.di.providers;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityProvider implements Factory<AppCompatActivity> {
  private final ActivityModule module;

  public ActivityProvider(ActivityModule module) {
    this.module = module;
  }

  @Override
  public AppCompatActivity get() {
    return provideActivity(module);
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with the message when the activity is
   * null; otherwise the activity is passed through unchanged.
   */
  public static AppCompatActivity provideActivity(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
