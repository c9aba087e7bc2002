/*
 * Serializable clip record that carries a formatted date string, empty by default, and an id made
 * from a random UUID when the clip is constructed.
 */
package co.torrolia.android.migration.dto.sequence;

import java.io.Serializable;
import java.util.UUID;

public class FreestyleClip  implements Serializable {

    private String mFormattedDate = "";
    private String clipId;

    public FreestyleClip(){ this.clipId = generateClipId(); }

    private String generateClipId() {
        return UUID.randomUUID().toString();
    }

    @SuppressWarnings("unuseed")
    public String getClipId() { return this.clipId; }
}
