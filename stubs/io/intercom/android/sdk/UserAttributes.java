// Stand-in for the Intercom SDK's user attributes (see Intercom): holds what the app sets through
// the Builder.
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserAttributes {

    private final String name;
    private final String email;
    private final Map<String, Object> customAttributes;

    private UserAttributes(Builder builder) {
        name = builder.name;
        email = builder.email;
        customAttributes = new HashMap<>(builder.customAttributes);
    }

    public static class Builder {
        private String name;
        private String email;
        private final Map<String, Object> customAttributes = new HashMap<>();

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * This stub copies every entry as given and skips a null map, while the Intercom SDK
         * accepts only a limited set of custom attribute value types.
         */
        public Builder withCustomAttributes(Map<String, ?> attributes) {
            if (attributes != null) {
                customAttributes.putAll(attributes);
            }
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(this);
        }
    }
}
