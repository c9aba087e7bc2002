// Test hook of the Play Billing stand-in (see BillingClient); not part of the billing library. It is
// the Play Store's side. By default it lists the app's own subscription products, as the Play Store
// does on a device (play-store-products.json beside this file: ids, type subs, plain prices), and
// holds no purchases: the user is unpaid. Only a test's own call adds owned purchases or approves the
// next purchase of a product. reset() empties it, products included; listAppProducts() lists them again.
package com.android.billingclient.api;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStoreStandIn {

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, Purchase> approved = new LinkedHashMap<>();

    static {
        listAppProducts();
    }

    private PlayStoreStandIn() {
    }

    public static synchronized void listAppProducts() {
        try (InputStream in = PlayStoreStandIn.class.getResourceAsStream("play-store-products.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                addProduct(new SkuDetails(list.getJSONObject(i).toString()));
            }
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("play-store-products.json can't be read", e);
        }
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
