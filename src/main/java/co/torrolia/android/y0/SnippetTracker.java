/*
 * Reports to Flurry how a snippet was made: its source, which edits were applied, its length and
 * the length limit that applies to the user's plan.
 */
package co.torrolia.android.y0;

import co.torrolia.android.MainApplication;
import co.torrolia.android.day.cut.video.SnippetCuttingRequest;
import co.torrolia.android.entities.Filters;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.enums.AssetType;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class SnippetTracker {

    /**
     * Video length limits for free and subscribed users; photos use 1.0 either way.
     */
    private static Double freeMaxLength = 1.0;
    private static Double proMaxLength = 3.0;

    public static void trackSnippetSource(SnippetCuttingRequest snippetCuttingRequest, MetadataObject metadataObject) {
        // Anything longer than 1 counts as a SuperSecond; exactly 1 does not.
        boolean snippetIsFromFile = metadataObject.getDuration() > 1;
        boolean hasChangedVolume = metadataObject.getVolume() != Filters.defaultVolume;
        boolean hasChangedGamma = metadataObject.getGamma() != Filters.defaultGamma;
        boolean isPro = MainApplication.getInstance().getSessionState().hasActiveSubscription();

        // Example: a subscriber's video gets 3.0, a free user's video 1.0, and any photo 1.0
        // regardless of plan.
        Double maxLength;
        if (snippetCuttingRequest.getParams().getAssetType() == AssetType.photo) {
            maxLength = 1.0;
        } else {
            maxLength = isPro ? proMaxLength : freeMaxLength;
        }

        // Every flag is sent as the string Yes or No, and both lengths as text via toString.
        Map<String, String> params = new HashMap<>();
        params.put("Source", snippetCuttingRequest.describe());
        params.put("Crop", snippetCuttingRequest.getParams().isAspectFill() ? "Yes" : "No");
        params.put("Reframe", snippetCuttingRequest.getParams().isVideo() ? "Yes" : "No");
        params.put("Rotate", snippetCuttingRequest.getParams().hasRotation() ? "Yes" : "No");
        params.put("Pro: SuperSecond", snippetIsFromFile ? "Yes" : "No");
        params.put("Pro: Volume Changed", hasChangedVolume ? "Yes" : "No");
        params.put("Pro: Gamma Changed", hasChangedGamma ? "Yes" : "No");
        params.put("Length", metadataObject.getDuration().toString());
        params.put("Max Length", maxLength.toString());
        FlurryAgent.logEvent("Snippet Source", params);
    }

}
