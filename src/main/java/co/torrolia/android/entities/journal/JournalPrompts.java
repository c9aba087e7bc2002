package co.torrolia.android.entities.journal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Contents of the journal-prompts.json asset: the list of prompt texts.
 */
public class JournalPrompts {

    @SerializedName("prompts")
    private List<String> mPrompts;

    public List<String> getPrompts() {
        return mPrompts;
    }
}
