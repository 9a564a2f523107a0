// Stand-in for Google Play Billing's purchase history callback.
package support;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface PurchaseHistoryListener {
    void onPurchaseHistory(BillingResponse response, List<PurchaseHistoryRecord> records);
}
