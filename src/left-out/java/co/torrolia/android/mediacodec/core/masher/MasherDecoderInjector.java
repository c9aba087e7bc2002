package co.torrolia.android.mediacodec.core.masher;

import co.torrolia.android.mediacodec.core.decoder.PcmProcessor;

/**
 * Assigns the PCM processor to an {@link AudioProcessor}.
 */
public final class MasherDecoderInjector {
    /**
     * Stores the processor as is, null included.
     */
    public static void inject(AudioProcessor decoder, PcmProcessor transformations) {
        decoder.audioTransformations = transformations;
    }
}
