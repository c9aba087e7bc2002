/*
 * Assigns a ProYearlyScreenFragment's billing processor and snackbar helper straight into its
 * fields, one static setter each; the helper goes into snackbarDisplayer.
 */
package co.torrolia.android.subscription.yearly;

import co.torrolia.android.widget.SnackbarHelper;

public final class YearlyInjector {

    public static void setBillingProcessor(ProYearlyScreenFragment instance, BillingYearlyProcessor helper) {
        instance.billingProcessor = helper;
    }

    public static void setSnackbarHelper(ProYearlyScreenFragment instance, SnackbarHelper helper) {
        instance.snackbarDisplayer = helper;
    }

}
