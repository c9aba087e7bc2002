/*
 * Returns a new, unconfigured MashingCommandBuilder on each get; its collaborators and configure
 * are applied afterwards.
 */
package co.torrolia.android.mashing.engine;

import dagger.internal.Factory;

public final class MashingCommandBuilderFactory implements Factory<MashingCommandBuilder> {
  @Override
  public MashingCommandBuilder get() {
    return newInstance();
  }

  public static MashingCommandBuilder newInstance() {
    return new MashingCommandBuilder();
  }
}
