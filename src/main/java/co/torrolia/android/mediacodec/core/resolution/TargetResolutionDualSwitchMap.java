/*
 * Two lookup tables map each MashingTargetResolution ordinal to a case number for switch
 * statements. Both are built once, at class load.
 */
package co.torrolia.android.mediacodec.core.resolution;

import co.torrolia.android.mediacodec.core.MashingTargetResolution;

/**
 * Ordinal lookup tables for two switches over {@link MashingTargetResolution}.
 */
public final class TargetResolutionDualSwitchMap {
    /**
     * The table is indexed by ordinal, so its length follows values().length. Any constant not set
     * below reads as 0.
     */
    public static final int[] $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution = new int[MashingTargetResolution.values().length];
    /**
     * This field is final but assigned only in the static block.
     */
    public static final int[] $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution$;

    static {
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution[MashingTargetResolution.LANDSCAPE.ordinal()] = 1;
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution[MashingTargetResolution.PORTRAIT.ordinal()] = 2;
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution[MashingTargetResolution.SQUARE.ordinal()] = 3;
        // Filled the same way as the first table: LANDSCAPE 1, PORTRAIT 2, SQUARE 3. For example,
        // PORTRAIT's ordinal reads 2 in either table.
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution$ = new int[MashingTargetResolution.values().length];
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution$[MashingTargetResolution.LANDSCAPE.ordinal()] = 1;
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution$[MashingTargetResolution.PORTRAIT.ordinal()] = 2;
        $SwitchMap$co$torrolia$android$mediacodec$core$MashingTargetResolution$[MashingTargetResolution.SQUARE.ordinal()] = 3;
    }
}
