/*
 * Lists the mood constants in alphabetical declaration order, while all() returns the same 24
 * constants in a separate hand-picked order. Because ordinal() and values() follow declaration
 * order, they do not match the positions in all().
 */
package co.torrolia.android.entities.enums;

import java.io.Serializable;

public enum Mood implements Serializable {

    anguishedFace,
    confoundedFace,
    crossedFingers,
    faceSavouringDeliciousFood,
    faceWithSteamFromNose,
    faceWithTearsOfJoy,
    flexedBiceps,
    foldedHands,
    loudlyCryingFace,
    moneyMouthFace,
    neutralFace,
    pensiveFace,
    poutingFace,
    raisingHands,
    sleepingFace,
    smilingFace,
    smilingFaceWithHeartEyes,
    smilingFaceWithOpenMouth,
    smilingFaceWithOpenMouthSmilingEyes,
    smirkingFace,
    sneezingFace,
    thumbsDown,
    thumbsUp,
    unamusedFace;

    /**
     * Builds a new array on each call, so a caller may reorder or overwrite it without affecting
     * other callers. Adding a constant to the enum also requires adding it here, or it will be
     * missing from this list.
     */
    public static Mood[] all() {
        return new Mood[]{
                smilingFaceWithOpenMouth,
                smilingFace,
                smilingFaceWithOpenMouthSmilingEyes,
                smirkingFace,
                smilingFaceWithHeartEyes,
                faceSavouringDeliciousFood,
                faceWithTearsOfJoy,
                moneyMouthFace,
                sleepingFace,
                neutralFace,
                unamusedFace,
                sneezingFace,
                anguishedFace,
                pensiveFace,
                poutingFace,
                loudlyCryingFace,
                confoundedFace,
                faceWithSteamFromNose,
                thumbsUp,
                thumbsDown,
                foldedHands,
                crossedFingers,
                flexedBiceps,
                raisingHands
        };
    }
}
