/*
 * Returns a fresh MigrationLocalCommonFunctions from every get(); the factory holds no
 * dependencies, so getInstance() shares a single factory object.
 */
package co.torrolia.android.migration.local;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationLocalCommonFunctionsFactory implements dagger.internal.Factory<MigrationLocalCommonFunctions> {
  @Override
  public MigrationLocalCommonFunctions get() {
    return newInstance();
  }

  public static MigrationLocalCommonFunctionsFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static MigrationLocalCommonFunctions newInstance() {
    return new MigrationLocalCommonFunctions();
  }

  // Loaded only on the first getInstance() call, so the JVM builds INSTANCE once and lazily.
  private static final class InstanceHolder {
    private static final MigrationLocalCommonFunctionsFactory INSTANCE = new MigrationLocalCommonFunctionsFactory();
  }
}
