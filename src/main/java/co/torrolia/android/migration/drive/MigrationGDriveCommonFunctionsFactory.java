/*
 * Supplies a new MigrationGDriveCommonFunctions on every get() call; the factory itself needs no
 * inputs, so getInstance() hands out one shared factory object.
 */
package co.torrolia.android.migration.drive;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationGDriveCommonFunctionsFactory implements dagger.internal.Factory<MigrationGDriveCommonFunctions> {
  @Override
  public MigrationGDriveCommonFunctions get() {
    return newInstance();
  }

  public static MigrationGDriveCommonFunctionsFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static MigrationGDriveCommonFunctions newInstance() {
    return new MigrationGDriveCommonFunctions();
  }

  // The JVM loads this holder on the first getInstance() call, so INSTANCE is built once, lazily,
  // under its class-initialization guarantees.
  private static final class InstanceHolder {
    private static final MigrationGDriveCommonFunctionsFactory INSTANCE = new MigrationGDriveCommonFunctionsFactory();
  }
}
