// Stand-in for Google's OAuth token endpoint (oauth2/v4/token), a sign-in service that can't be had
// here; the local replacement of the app's own server (LocalServer) mounts it at /oauth2/, and the
// system property torrolia.google.tokenBaseUrl points the app at that server's root. As with the
// Google Sign-In stand-in on /api/, no Google stands behind it: a server auth code names the account's
// e-mail. The code exchange (grant_type authorization_code) answers a fresh access token, its lifetime
// and a new refresh token; the refresh (grant_type refresh_token) answers a fresh access token for a
// refresh token it issued. Anything else is refused with 400 and Google's {error, error_description}.
package co.torrolia.server;

import static co.torrolia.server.Http.map;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class GoogleTokens {

    private static final int ACCESS_TOKEN_SECONDS = 3599;

    /** Refresh token to the e-mail of its account. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    Http.Router router() {
        return new Http.Router().on("POST", "v4/token", this::token);
    }

    private void token(Http.Call call) throws IOException {
        Map<String, String> form = call.form();
        String grantType = form.getOrDefault("grant_type", "");
        if (grantType.equals("authorization_code")) {
            String email = form.getOrDefault("code", "");
            if (!email.contains("@")) {
                refuse(call, "invalid_grant", "Malformed auth code.");
                return;
            }
            String refreshToken = "1//" + Http.randomId(24);
            refreshTokens.put(refreshToken, email);
            call.reply(200, map("access_token", "ya29." + Http.randomId(24), "expires_in", ACCESS_TOKEN_SECONDS,
                    "refresh_token", refreshToken, "token_type", "Bearer"));
        } else if (grantType.equals("refresh_token")) {
            if (!refreshTokens.containsKey(form.getOrDefault("refresh_token", ""))) {
                refuse(call, "invalid_grant", "Token has been expired or revoked.");
                return;
            }
            call.reply(200, map("access_token", "ya29." + Http.randomId(24), "expires_in", ACCESS_TOKEN_SECONDS,
                    "token_type", "Bearer"));
        } else {
            refuse(call, "unsupported_grant_type", "Invalid grant_type: " + grantType);
        }
    }

    private static void refuse(Http.Call call, String error, String description) throws IOException {
        call.reply(400, map("error", error, "error_description", description));
    }
}
