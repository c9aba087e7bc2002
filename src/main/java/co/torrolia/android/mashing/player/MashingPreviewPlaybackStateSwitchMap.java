/*
 * Two lookup tables turn a MashingPreviewPlaybackState ordinal into a small case number for switch
 * statements. Each table is filled once, when the class loads.
 */
package co.torrolia.android.mashing.player;

import co.torrolia.android.mediacodec.player.dto.MashingPreviewPlaybackState;

/**
 * Ordinal lookup tables for switches over {@link MashingPreviewPlaybackState}.
 */
public final class MashingPreviewPlaybackStateSwitchMap {
    /**
     * The table is sized by values().length, so every ordinal is a valid index. Constants not set
     * below keep the default 0.
     */
    public static final int[] $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState = new int[MashingPreviewPlaybackState.values().length];
    /**
     * This field is final yet assigned only in the static block below.
     */
    public static final int[] $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState$;

    static {
        $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState[MashingPreviewPlaybackState.END_OF_SEQUENCE.ordinal()] = 1;
        $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState[MashingPreviewPlaybackState.READY_OR_PAUSED.ordinal()] = 2;
        $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState[MashingPreviewPlaybackState.PLAYING.ordinal()] = 3;
        // The second table orders the cases differently. PLAYING is 2 and READY_OR_PAUSED is 3,
        // while the first table gives READY_OR_PAUSED 2 and PLAYING 3. END_OF_SEQUENCE is 1 in
        // both.
        $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState$ = new int[MashingPreviewPlaybackState.values().length];
        $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState$[MashingPreviewPlaybackState.END_OF_SEQUENCE.ordinal()] = 1;
        $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState$[MashingPreviewPlaybackState.PLAYING.ordinal()] = 2;
        $SwitchMap$co$torrolia$android$mediacodec$player$dto$MashingPreviewPlaybackState$[MashingPreviewPlaybackState.READY_OR_PAUSED.ordinal()] = 3;
    }
}
