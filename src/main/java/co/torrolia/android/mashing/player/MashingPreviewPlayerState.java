/*
 * Lists the three states a preview player can take: INITIALIZING, PREVIEW and FULL.
 */
package co.torrolia.android.mashing.player;

public enum MashingPreviewPlayerState {
    INITIALIZING, PREVIEW, FULL
}
