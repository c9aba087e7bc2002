/*
 * Checked exception holding only a non-null message, used to fail user-attribute syncs.
 */
package com.instabug.library.network.userattribute;

import androidx.annotation.NonNull;

public class UserAttributesException extends Exception {
    public UserAttributesException(@NonNull String message) {
        super(message);
    }
}
