/*
 * Project kinds stored in JSON as "timeline" and "freestyle". eventName() returns the capitalised
 * word, the same text MashingState writes under its "Type" key.
 */
package co.torrolia.android.entities.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum ProjectType implements Serializable {

    @SerializedName("timeline")
    ProjectTypeTimeline,
    @SerializedName("freestyle")
    ProjectTypeFreestyle;

    public String eventName() {
        switch (this) {
            case ProjectTypeTimeline:
                return "Timeline";
            case ProjectTypeFreestyle:
                return "Freestyle";
        }
        return null;
    }
}
