// Stand-in for Google Sign-In's options (play-services-auth `GoogleSignInOptions`, see GoogleSignIn):
// holds what the app asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {

    /**
     * Asks for nothing here, while the library's DEFAULT_SIGN_IN already requests the user's ID
     * and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.<Scope>emptySet(), false, false, null, false);

    private final Set<Scope> scopes;
    private final boolean email;
    private final boolean profile;
    private final String serverClientId;
    private final boolean forceCodeForRefreshToken;

    private GoogleSignInOptions(Set<Scope> scopes, boolean email, boolean profile, String serverClientId,
                                boolean forceCodeForRefreshToken) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        this.email = email;
        this.profile = profile;
        this.serverClientId = serverClientId;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
    }

    boolean isEmailRequested() {
        return email;
    }

    String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private final Set<Scope> scopes;
        private boolean email;
        private boolean profile;
        private String serverClientId;
        private boolean forceCodeForRefreshToken;

        /**
         * This stub has no empty Builder(), unlike the library, so a builder can only start from
         * existing options such as DEFAULT_SIGN_IN.
         */
        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
            email = options.email;
            profile = options.profile;
            serverClientId = options.serverClientId;
            forceCodeForRefreshToken = options.forceCodeForRefreshToken;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            return requestServerAuthCode(serverClientId, false);
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            this.serverClientId = serverClientId;
            this.forceCodeForRefreshToken = forceCodeForRefreshToken;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, email, profile, serverClientId, forceCodeForRefreshToken);
        }
    }
}
