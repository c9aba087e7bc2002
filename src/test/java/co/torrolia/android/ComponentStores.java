package co.torrolia.android;

import java.lang.reflect.Field;

import javax.inject.Provider;

import org.robolectric.RuntimeEnvironment;

/**
 * The job tests reach the started app's own stores through the component's provider fields: the
 * component has no public accessor for them.
 */
public final class ComponentStores {

    private ComponentStores() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T provided(String providerField) throws Exception {
        Object component = ((MainApplication) RuntimeEnvironment.getApplication()).getComponent();
        Field field = component.getClass().getDeclaredField(providerField);
        field.setAccessible(true);
        return ((Provider<T>) field.get(component)).get();
    }
}
