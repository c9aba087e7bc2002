/*
 * One lookup table maps MashingTargetResolution ordinals to switch case numbers, so a switch can
 * use the number instead of the enum. It is filled once, when the class loads.
 */
package co.torrolia.android.mediacodec.core.resolution;

import co.torrolia.android.mediacodec.core.MashingTargetResolution;

/**
 * Ordinal lookup table for switches over {@link MashingTargetResolution}.
 */
public final class TargetResolutionSwitchMap {
    /**
     * LANDSCAPE, PORTRAIT and SQUARE get 1, 2 and 3. Other constants keep 0.
     */
    public static final int[] $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution = new int[MashingTargetResolution.values().length];

    static {
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution[MashingTargetResolution.LANDSCAPE.ordinal()] = 1;
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution[MashingTargetResolution.PORTRAIT.ordinal()] = 2;
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution[MashingTargetResolution.SQUARE.ordinal()] = 3;
    }
}
