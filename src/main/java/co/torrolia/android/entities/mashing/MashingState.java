/*
 * Holds one mash's preferences, filter parameters, resulting snippet list info and preview
 * snippet, and turns them into a string map describing the compilation. The preferences and filter
 * parameters start non-null, and the filter parameters can only be changed through the object that
 * getFilterParams returns. The snippet list info and preview snippet start null, so
 * setSnippetListInfo must be called, with a non-null snippet list, before getCompilationEventMap.
 */
package co.torrolia.android.entities.mashing;

import android.content.Context;

import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MashingState implements Serializable {
    private MashingPreferences mMashingPreferences = new MashingPreferences();
    private FilterParams mFilterParams = new FilterParams();
    private SnippetListInfo mSnippetListInfo;
    private Snippet mPreviewSnippet;

    /**
     * Builds a fresh map on each call, using fixed English keys. The "Type" value comes from
     * project.isTimeline() rather than from ProjectType, and booleans are written as "true" or
     * "false" except for "Private snippets", which is written as "Yes" or "No".
     */
    public Map<String, String> getCompilationEventMap(Context context, Project project) {
        FilterParams filterParams = getFilterParams();
        FilterSelection filterSelection = filterParams.getFilterSelection();
        MashingPreferences mashingPrefs = getMashingPreferences();

        Map<String, String> map = new HashMap<>();
        map.put("Type", project.isTimeline() ? "Timeline" : "Freestyle");
        map.put("Snippets", filterSelection.getPresetTypeNameToLog());
        map.put("Direction", filterParams.getMashingDirection() == MashingDirection.BACKWARD ? "Backwards" : "Forwards");
        // This line throws if the snippet list info or its list is still null.
        map.put("Count", String.valueOf(getSnippetListInfo().getSnippets().size()));
        map.put("Faves only", String.valueOf(filterParams.isFavoriteVideosOnly()));
        map.put("Preset", filterSelection.getPresetNameToLog());
        map.put("Remove branding", String.valueOf(!mashingPrefs.isIncludeBrandingVideo()));
        MusicParams musicParams = mashingPrefs.getMusicParams();
        // The option's label is passed to Context.getString as a string resource, so this value
        // follows the device's language, unlike the other values.
        map.put("Music", context.getString(musicParams.getOption().getLabel()));
        // The volume is divided by 100 and formatted with one decimal. For example, 50 gives "0.5"
        // and 75 gives "0.8". Locale.US keeps the decimal point a dot in every locale.
        map.put("Music volume", String.format(Locale.US, "%.1f", musicParams.getVolume() / 100f));
        map.put("Private snippets", mFilterParams.isIncludePrivateVideos() ? "Yes" : "No");
        return map;
    }

    public FilterParams getFilterParams() {
        return mFilterParams;
    }

    public MashingPreferences getMashingPreferences() {
        return mMashingPreferences;
    }

    public Snippet getPreviewSnippet() {
        return mPreviewSnippet;
    }

    public SnippetListInfo getSnippetListInfo() {
        return mSnippetListInfo;
    }

    public void setMashingPreferences(MashingPreferences mashingPreferences) {
        mMashingPreferences = mashingPreferences;
    }

    public void setPreviewSnippet(Snippet previewSnippet) {
        mPreviewSnippet = previewSnippet;
    }

    public void setSnippetListInfo(SnippetListInfo snippetListInfo) {
        mSnippetListInfo = snippetListInfo;
    }
}
