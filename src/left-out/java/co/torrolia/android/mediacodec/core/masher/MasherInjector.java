/*
 * Writes a bitmap renderer and a texture renderer into the matching fields of a MasherPipeline,
 * one setter each. Each call overwrites any value already there.
 */
package co.torrolia.android.mediacodec.core.masher;

import co.torrolia.android.mediacodec.core.resolution.BitmapRenderer;
import co.torrolia.android.mediacodec.core.resolution.TextureRender;

/**
 * Assigns the renderers to a {@link MasherPipeline}.
 */
public final class MasherInjector {
    public static void injectFirst(MasherPipeline encoder, BitmapRenderer first) {
        encoder.bitmapRenderer = first;
    }

    public static void injectSecond(MasherPipeline encoder, TextureRender second) {
        encoder.textureRender = second;
    }

}
