/*
 * Serializable holder for an ordered list of FreestyleClip items together with a version number
 * and a device id.
 */
package co.torrolia.android.migration.dto.sequence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreestyleSequence implements Serializable {
    private final List<FreestyleClip> sequence = new ArrayList<>();
    private final int version;
    @SuppressWarnings("unuseed")
    private final String deviceID;

    public FreestyleSequence(){
        this.version = 0;
        this.deviceID = "";
    }

    /**
     * Hands back the internal list itself, so edits by callers change this sequence.
     */
    @SuppressWarnings("WeakerAccess")
    public List<FreestyleClip> getSequence() {
        return this.sequence;
    }
}
