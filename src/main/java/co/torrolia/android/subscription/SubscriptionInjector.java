/*
 * Assigns a ProScreenFragment's billing processor and snackbar helper straight into its fields,
 * one static setter each; the helper goes into the field named snackbarDisplayer.
 */
package co.torrolia.android.subscription;

import co.torrolia.android.widget.SnackbarHelper;

public final class SubscriptionInjector {

    public static void setBillingProcessor(ProScreenFragment instance, BillingProcessor helper) {
        instance.billingProcessor = helper;
    }

    public static void setSnackbarHelper(ProScreenFragment instance, SnackbarHelper helper) {
        instance.snackbarDisplayer = helper;
    }

}
