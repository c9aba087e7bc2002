/*
 * Dagger factory that builds a new BackgroundDialogManager on every get call, so it provides no
 * sharing. The factory itself is a lazily created singleton held by a nested holder class.
 */
package co.torrolia.android;

import dagger.internal.Factory;

public final class InstanceProvider implements Factory<BackgroundDialogManager> {

    private static final class InstanceHolder {
        private static final InstanceProvider instance = new InstanceProvider();
    }

    public static InstanceProvider getInstance() {
        return InstanceHolder.instance;
    }

    public static BackgroundDialogManager createInstance() {
        return new BackgroundDialogManager();
    }

    @Override
    public BackgroundDialogManager get() {
        return createInstance();
    }
}
