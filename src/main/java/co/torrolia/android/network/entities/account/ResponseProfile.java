/*
 * from() resolves one account from a profile response the way ResponseAuthentication.from does,
 * without reading a token or sign-up flag.
 */
package co.torrolia.android.network.entities.account;

import co.torrolia.android.date.MetaAccountResolver;

/**
 * Container holding the account of a profile response.
 */
public class ResponseProfile {

    private Account mAccount;

    public ResponseProfile(Account account) {
        this.mAccount = account;
    }

    public static ResponseProfile from(AccountResponse response) {
        // Meta is not checked beforehand, so a response without meta or entities throws
        // NullPointerException here.
        Account account = MetaAccountResolver.resolveAccountFromMeta(response.getMeta().getAccounts(), response.getAccountsEntities().getAccountEntityMap());
        if (account == null) {
            throw new RuntimeException("Missing account");
        }

        return new ResponseProfile(account);
    }

    public Account getAccount() {
        return mAccount;
    }

}
