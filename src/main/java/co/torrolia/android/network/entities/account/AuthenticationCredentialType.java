/*
 * Ways an account authenticates. init maps true to password and false to oauth.
 */
package co.torrolia.android.network.entities.account;

public enum AuthenticationCredentialType {
    oauth,
    password;

    public static AuthenticationCredentialType init(boolean hasPassword) {
        return hasPassword ? AuthenticationCredentialType.password : AuthenticationCredentialType.oauth;
    }
}
