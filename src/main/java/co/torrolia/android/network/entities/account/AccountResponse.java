/*
 * Top-level Gson model of an account response, holding the entities block and the meta block.
 * ResponseAuthentication and ResponseProfile unwrap it through both getters.
 */
package co.torrolia.android.network.entities.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountResponse {

    @SerializedName("entities")
    @Expose
    private AccountEntities mAccountsList;

    @SerializedName("meta")
    @Expose
    private AccountMeta mMeta;

    public AccountEntities getAccountsEntities() {
        return mAccountsList;
    }

    public AccountMeta getMeta() {
        return mMeta;
    }

    public void setAccountsList(AccountEntities accountsList) {
        this.mAccountsList = accountsList;
    }

    public void setMeta(AccountMeta meta) {
        this.mMeta = meta;
    }

}
