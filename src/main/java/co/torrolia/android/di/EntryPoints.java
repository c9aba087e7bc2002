package co.torrolia.android.di;

import android.app.Activity;
import android.content.Context;

import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.component.ApplicationComponent;
import co.torrolia.android.di.component.ReminderDialogListener;

public final class EntryPoints {

  /**
   * Return the activity component for the provided context object.
   */
  public static ActivityComponent getActivityComponent(Activity activity) {
    // The activity itself must implement ComponentProvider, or the cast in getEntryPoint throws.
    return EntryPoints.getEntryPoint(ActivityComponent.class, activity);
  }

  /**
   * Return the Application component for the provided application context object.
   */
  public static ApplicationComponent getApplicationComponent(Context applicationContext) {
    // Going through getApplicationContext lets callers pass any context, as long as the
    // application object implements ComponentProvider.
    return EntryPoints
        .getEntryPoint(ApplicationComponent.class, applicationContext.getApplicationContext());
  }

  /**
   * Casts the component held by the given component provider to the entry point type.
   *
   * @param entryPoint entry point interface the component is cast to.
   * @param component object providing the component; must be a {@link ComponentProvider}.
   */
  public static <C> C getEntryPoint(Class<C> entryPoint, Object component) {
    // Throws ClassCastException if component is not a ComponentProvider or its component is not an
    // entryPoint. Throws NullPointerException if component is null.
    return entryPoint.cast(((ComponentProvider) component).getComponent());
  }

  /**
   * Same lookup as getApplicationComponent, then returns its getAppSingletons result.
   */
  public static ReminderDialogListener getAppSingletons(Context context) {
    return EntryPoints
        .getEntryPoint(ApplicationComponent.class, context.getApplicationContext()).getAppSingletons();
  }
}
