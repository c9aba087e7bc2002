package com.instabug.library.network.userattribute;

import androidx.annotation.Nullable;

import com.instabug.library.model.MashingManager;
import com.instabug.library.model.MashingManagerNew;
import com.instabug.library.network.NetworkManager;
import com.instabug.library.network.Request;
import com.instabug.library.network.RequestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Static helpers for syncing user attributes: building requests, parsing responses and converting
 * maps to lists.
 */
final class UserAttributesUtils {

    /**
     * Parse user attributes from JSON response
     *
     * @param responseBody the JSON data as String
     * @return the parsed user attributes
     */
    static MashingManagerNew parseUserAttributes(String responseBody) throws JSONException {
        MashingManagerNew mashingManager = new MashingManagerNew();
        mashingManager.fromJson(responseBody);
        return mashingManager;
    }

    /**
     * Create a new synchronization user attributes request with user-id and device-id
     *
     * @param appToken application token (can be null)
     * @param uuid     user device id
     * @param email    user email as user identity
     * @param etag     last synced etag value
     * @return network request
     */
    static Request buildUserAttributesRequest(@Nullable String appToken, String uuid, String email, String etag) {
        Request request = new Request(Request.Endpoint.USER_ATTRIBUTES, NetworkManager.RequestType.NORMAL)
                .setRequestMethod(Request.RequestMethod.Get)
                .addHeader(new Request.RequestParameter("If-Match", etag))
                .addParameter("uuid", uuid)
                .addParameter("email", email);

        if (appToken != null) {
            request.addParameter("application_token", appToken);
        }

        return request;
    }

    /**
     * A null response or a null body yields "{}", so callers always get a JSON object string
     * rather than null.
     */
    static String getResponseBodyOrEmpty(RequestResponse response) {
        if (response == null || response.getResponseBody() == null) {
            return "{}";
        }
        return (String) response.getResponseBody();
    }

    /**
     * Convert between a Map of attributes to a list of {@link MashingManager}
     *
     * @param attributes a Map of attribute keys and values
     * @return list of attributes
     */
    static List<MashingManager> toAttributeList(Map<String, String> attributes) {
        List<MashingManager> userAttributes = new ArrayList<>();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            final MashingManager attribute = new MashingManager.Builder(entry.getKey(), entry
                    .getValue())
                    .build();
            userAttributes.add(attribute);
        }
        return userAttributes;
    }
}
