/*
 * from() turns a parsed AccountResponse into a token, one account and a sign-up flag, and throws
 * RuntimeException when the meta block or token is missing or no account resolves.
 * MetaAccountResolver picks the account from the meta account list and the entity map. The class
 * has no setters.
 */
package co.torrolia.android.network.entities.account;

import co.torrolia.android.date.MetaAccountResolver;

/**
 * Container holding the session token and account of an authentication response.
 */
public class ResponseAuthentication {

    private String mSessionToken;
    private Account mAccount;
    private boolean mWasSignUp;

    public ResponseAuthentication(String sessionToken, Account account, boolean wasSignUp) {
        this.mSessionToken = sessionToken;
        this.mAccount = account;
        this.mWasSignUp = wasSignUp;
    }

    public static ResponseAuthentication from(AccountResponse response) {
        // Checked first, so the token read below is never null.
        if (response.getMeta() == null || response.getMeta().getToken() == null) {
            throw new RuntimeException("Missing Authentication Token");
        }

        String sessionToken = response.getMeta().getToken();
        // A null entities block makes getAccountEntityMap() throw NullPointerException here,
        // rather than the message below.
        Account account = MetaAccountResolver.resolveAccountFromMeta(response.getMeta().getAccounts(), response.getAccountsEntities().getAccountEntityMap());
        if (account == null) {
            throw new RuntimeException("Missing account");
        }

        // A missing account_created counts as false; unboxing null directly would throw.
        boolean wasSignup = response.getMeta().getAccountCreated() == null ? false : response.getMeta().getAccountCreated();

        return new ResponseAuthentication(sessionToken, account, wasSignup);
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getSessionToken() {
        return mSessionToken;
    }

    public boolean isWasSignUp() {
        return mWasSignUp;
    }
}
