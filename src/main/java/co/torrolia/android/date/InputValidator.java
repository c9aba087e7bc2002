/*
 * Validates email, name and password strings. Each check returns false at its first broken rule
 * and keeps that rule's localized message for getError.
 */
package co.torrolia.android.date;

import android.content.Context;
import android.text.TextUtils;

import co.torrolia.android.R;

import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Holds the message of the most recent failure; a later successful check does not clear it, so
     * read it only right after a false result.
     */
    private String lastError;
    /**
     * Requires exactly one @ and no whitespace, with at least one dot after the @ and non-empty
     * text around each.
     */
    private Pattern emailPattern = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private Context context;

    public InputValidator(final Context context) {
        this.context = context;
    }

    private boolean isBlank(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }

    public String getError() {
        return lastError;
    }

    public boolean validateEmail(String email) {
        if (isBlank(email)) {
            lastError = context.getString(R.string.validation_email_address_blank);
            return false;
        }
        // Order matters: a blank address reports blank, not malformed, and the 100-character limit
        // is checked only on well-formed addresses.
        if (!emailPattern.matcher(email).matches()) {
            lastError = context.getString(R.string.validation_email_not_corrent);
            return false;
        }
        if (email.length() > 100) {
            lastError = context.getString(R.string.validation_email_too_long);
            return false;
        }
        return true;
    }

    public boolean validateName(String name) {
        if (isBlank(name)) {
            lastError = context.getString(R.string.validation_name_blank);
            return false;
        }
        return true;
    }

    public boolean validatePassword(String password) {
        if (isBlank(password)) {
            lastError = context.getString(R.string.validation_password_blank);
            return false;
        }
        // Lengths count the untrimmed string, spaces included, so 8 to 72 characters pass; the
        // trim only catches all-blank input.
        if (password.length() < 8) {
            lastError = context.getString(R.string.validation_password_too_short, 8);
            return false;
        }
        if (password.length() > 72) {
            lastError = context.getString(R.string.validation_password_too_long, 72);
            return false;
        }
        return true;
    }

}
