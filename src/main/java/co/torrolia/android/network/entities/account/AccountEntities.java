/*
 * Gson model of the "accounts" object: a map from string keys to Account objects, stored and
 * returned as is. It is null until parsed or set.
 */
package co.torrolia.android.network.entities.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AccountEntities {

    @SerializedName("accounts")
    @Expose
    private Map<String, Account> mAccountEntityMap;

    public Map<String, Account> getAccountEntityMap() {
        return mAccountEntityMap;
    }

    public void setAccountEntityMap(Map<String, Account> accounts) {
        this.mAccountEntityMap = accounts;
    }
}
