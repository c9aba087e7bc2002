/*
 * Hands out a fresh MigrationGDriveDeduplicator from each get() call; with no dependencies to
 * resolve, callers share the single factory returned by getInstance().
 */
package co.torrolia.android.migration.drive;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationGDriveDeduplicatorFactory implements dagger.internal.Factory<MigrationGDriveDeduplicator> {
  @Override
  public MigrationGDriveDeduplicator get() {
    return newInstance();
  }

  public static MigrationGDriveDeduplicatorFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static MigrationGDriveDeduplicator newInstance() {
    return new MigrationGDriveDeduplicator();
  }

  // The JVM creates INSTANCE once, when this holder class is first touched by getInstance().
  private static final class InstanceHolder {
    private static final MigrationGDriveDeduplicatorFactory INSTANCE = new MigrationGDriveDeduplicatorFactory();
  }
}
