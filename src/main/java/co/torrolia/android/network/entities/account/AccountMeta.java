/*
 * Gson model of a response's meta block. It holds a list of strings that MetaAccountResolver uses
 * with the entity map, plus the session token and whether the account was created. mAccountCreated
 * is a Boolean, so an absent key leaves it null.
 */
package co.torrolia.android.network.entities.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountMeta {

    @SerializedName("accounts")
    @Expose
    private List<String> accounts = null;

    @SerializedName("token")
    @Expose
    private String mToken;

    @SerializedName("account_created")
    @Expose
    private Boolean mAccountCreated;

    public Boolean getAccountCreated() {
        return mAccountCreated;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public String getToken() {
        return mToken;
    }

    public void setAccountCreated(Boolean accountCreated) {
        this.mAccountCreated = accountCreated;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}
