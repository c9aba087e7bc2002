// Test hook of the Play Billing stand-in (see BillingClient); not part of the billing library. It is
// the Play Store's side: empty (no products, no purchases: unpaid) until a test's own call adds
// products, owned purchases, or approves the next purchase of a product. reset() empties it again.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStoreStandIn {

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, Purchase> approved = new LinkedHashMap<>();

    private PlayStoreStandIn() {
    }

    public static synchronized void addProduct(SkuDetails product) {
        products.put(product.getSku(), product);
    }

    public static synchronized void addOwnedPurchase(Purchase purchase) {
        owned.put(purchase.getSku(), purchase);
    }

    /** The next billing flow for the purchase's product succeeds with this purchase. */
    public static synchronized void approveNextPurchase(Purchase purchase) {
        approved.put(purchase.getSku(), purchase);
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        approved.clear();
    }

    static synchronized List<SkuDetails> products(List<String> skus, String skuType) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails product = products.get(sku);
            if (product != null && product.getType().equals(skuType)) {
                found.add(product);
            }
        }
        return found;
    }

    static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned.values());
    }

    static synchronized Purchase takeApprovedPurchase(String sku, String replacedSku) {
        if (!products.containsKey(sku)) {
            return null;
        }
        Purchase purchase = approved.remove(sku);
        if (purchase != null) {
            if (replacedSku != null) {
                owned.remove(replacedSku);
            }
            owned.put(sku, purchase);
        }
        return purchase;
    }
}
