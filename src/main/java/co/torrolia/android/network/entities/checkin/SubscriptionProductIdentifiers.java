/*
 * Holds a pair of product identifier strings, monthly and yearly, either parsed from the "pro"
 * object or built directly.
 */
package co.torrolia.android.network.entities.checkin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubscriptionProductIdentifiers {


    @SerializedName("monthly")
    @Expose
    private String mMonthly;

    @SerializedName("yearly")
    @Expose
    private String mYearly;

    /**
     * Gson uses this constructor; both fields stay null until they are set.
     */
    public SubscriptionProductIdentifiers() {
    }

    public SubscriptionProductIdentifiers(String monthly, String yearly) {
        mMonthly = monthly;
        mYearly = yearly;
    }

    /**
     * Builds a new instance on each call, so a caller may change it without affecting other
     * callers.
     */
    public static SubscriptionProductIdentifiers defaultValue() {
        return new SubscriptionProductIdentifiers(
                "co.1se.pro.level1.monthly",
                "co.1se.pro.level2.yearly");
    }

    /**
     * The set drops duplicates and has no order. If both strings are equal it holds one element,
     * and a null field becomes a null element.
     */
    public Set<String> all() {
        return new HashSet<>(Arrays.asList(mMonthly, mYearly));
    }

    /**
     * Unlike all(), this keeps yearly first, then monthly, and keeps duplicates. The ArrayList is
     * a fresh, modifiable copy.
     */
    public List<String> asList(){
        return new ArrayList<>(Arrays.asList(mYearly, mMonthly));
    }

    public String getMonthly() {
        return mMonthly;
    }

    public String getYearly() {
        return mYearly;
    }

    public void setMonthly(String monthly) {
        mMonthly = monthly;
    }

    public void setYearly(String yearly) {
        mYearly = yearly;
    }
}
