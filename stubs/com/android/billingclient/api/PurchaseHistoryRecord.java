// Stand-in for Google Play Billing (no store here): one bought product, with the getter the app
// calls.
package com.android.billingclient.api;

import java.util.ArrayList;

public final class PurchaseHistoryRecord {
    public final ArrayList<String> skus = new ArrayList<>();

    public PurchaseHistoryRecord(String sku) {
        skus.add(sku);
    }

    public ArrayList<String> getSkus() {
        return skus;
    }
}
