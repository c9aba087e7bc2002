/*
 * Supplies PcmProcessor instances for Dagger. The factory itself is a lazily created singleton,
 * but each get() returns a fresh processor.
 */
package co.torrolia.android.mediacodec.core.decoder;

import dagger.internal.Factory;

public final class PcmProcessorFactory implements Factory<PcmProcessor> {
    /**
     * The holder class defers creating INSTANCE until getInstance first runs.
     */
    private static final class InstanceHolder {
        private static final PcmProcessorFactory INSTANCE = new PcmProcessorFactory();
    }

    public static PcmProcessorFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static PcmProcessor newProcessor() {
        return new PcmProcessor();
    }

    @Override
    public PcmProcessor get() {
        return newProcessor();
    }
}
