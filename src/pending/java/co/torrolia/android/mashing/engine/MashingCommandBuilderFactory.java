package co.torrolia.android.mashing.engine;

import f.a.b;

/**
 * Returns a bare builder; its fields are set through MashingCommandBuilderInjector.
 */
public final class MashingCommandBuilderFactory implements b<MashingCommandBuilder> {
  public static MashingCommandBuilder newInstance() {
    return new MashingCommandBuilder();
  }
}
