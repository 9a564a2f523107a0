// Stand-in for Google Play Billing (no store here): a product's details, with the getters the
// app calls.
package com.android.billingclient.api;

public final class SkuDetails {
    public final String sku;
    public final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
