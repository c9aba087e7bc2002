/*
 * Enumerates three playback states: ready or paused, playing, and end of sequence.
 */
package co.torrolia.android.mediacodec.player.dto;

public enum MashingPreviewPlaybackState {
    READY_OR_PAUSED,
    PLAYING,
    END_OF_SEQUENCE,
}
