/*
 * Serves FolderNames through a single shared factory instance. Each get returns a new FolderNames
 * built by its no-argument constructor.
 */
package co.torrolia.android.migration.common;

import dagger.internal.Factory;

public final class MigrationStepFactory implements Factory<FolderNames> {

    /**
     * The holder class is initialized only on the first getInstance call. Java's class
     * initialization then ensures one INSTANCE across threads.
     */
    private static final class InstanceHolder {
        private static final MigrationStepFactory INSTANCE = new MigrationStepFactory();
    }

    public static MigrationStepFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static FolderNames newInstance() {
        return new FolderNames();
    }

    @Override // javax.inject.Provider
    public FolderNames get() {
        return newInstance();
    }
}
