/*
 * Crop modes that Gson reads and writes as "aspect-fit" and "aspect-fill". string() returns a
 * space-separated form instead, so its result is not the JSON value and will not map back to a
 * constant.
 */
package co.torrolia.android.entities.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum SnippetCropMode implements Serializable {

    @SerializedName("aspect-fit")
    SnippetCropModeAspectFit,
    @SerializedName("aspect-fill")
    SnippetCropModeAspectFill;

    public String string() {
        switch (this) {
            case SnippetCropModeAspectFit:
                return "aspect fit";
            case SnippetCropModeAspectFill:
                return "aspect fill";
        }
        return null;
    }
}
