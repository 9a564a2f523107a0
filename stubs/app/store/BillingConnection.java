// Stand-in for the Google Play Billing connection (no store here). It answers unpaid: a purchase
// is refused as BILLING_UNAVAILABLE and the history stays empty, unless a test has called
// approvePurchases, the one way to have a purchase go through. What was bought is kept in the
// stand-in's own preferences, as the store account would keep it.
package app.store;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import support.BillingResponse;
import support.PurchaseHistoryListener;
import support.PurchaseResultListener;
import support.SkuDetailsListener;

public final class BillingConnection {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_ALREADY_OWNED = 7;

    public final SharedPreferences account;

    public BillingConnection(Context context) {
        account = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * For tests only: from now on purchases go through as if paid.
     */
    public static void approvePurchases(Context context) {
        context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE).edit().putBoolean("approved", true).apply();
    }

    public void querySkuDetails(String sku, SkuDetailsListener listener) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        details.add(new SkuDetails(sku, ""));
        listener.onSkuDetails(new BillingResponse(OK), details);
    }

    public void queryPurchaseHistory(PurchaseHistoryListener listener) {
        ArrayList<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String sku : account.getStringSet("owned", new HashSet<String>()))
            records.add(new PurchaseHistoryRecord(sku));
        listener.onPurchaseHistory(new BillingResponse(OK), records);
    }

    public void launchPurchase(Activity activity, SkuDetails details, PurchaseResultListener listener) {
        if (!account.getBoolean("approved", false)) {
            listener.onResult(new BillingResponse(BILLING_UNAVAILABLE));
            return;
        }
        Set<String> owned = new HashSet<>(account.getStringSet("owned", new HashSet<String>()));
        boolean bought = owned.add(details.getSku());
        account.edit().putStringSet("owned", owned).apply();
        listener.onResult(new BillingResponse(bought ? OK : ITEM_ALREADY_OWNED));
    }
}
