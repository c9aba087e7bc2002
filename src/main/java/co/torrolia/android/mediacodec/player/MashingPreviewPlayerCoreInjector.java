/*
 * Writes a bitmap renderer and a texture renderer into a PreviewRenderer's fields, one static
 * setter each. The parameter named encoder holds the PreviewRenderer.
 */
package co.torrolia.android.mediacodec.player;

import co.torrolia.android.mediacodec.core.resolution.BitmapRenderer;
import co.torrolia.android.mediacodec.core.resolution.TextureRender;

/**
 * Assigns the renderers to a {@link PreviewRenderer}.
 */
public final class MashingPreviewPlayerCoreInjector {
    public static void injectFirst(PreviewRenderer encoder, BitmapRenderer first) {
        encoder.bitmapRenderer = first;
    }

    public static void injectSecond(PreviewRenderer encoder, TextureRender second) {
        encoder.textureRender = second;
    }

}
