package co.torrolia.android;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Gives each test's app a default EventBus of its own, as each start of the app's process has. Robolectric keeps one
 * class loader, and so one EventBus.getDefault(), for all test classes of a run: without this the bus holds the
 * subscribers of every earlier test's app, and a main-thread event that an earlier test's worker posted just before
 * Robolectric emptied the main looper leaves the bus's main poster waiting for a message that never comes, so no
 * later test gets a main-thread event. Robolectric calls this before each test's application is created
 * (META-INF/services).
 */
public final class FreshEventBus implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
