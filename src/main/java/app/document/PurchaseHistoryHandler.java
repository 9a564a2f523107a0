/*
 * When the response code is 0 and the list is non-null, passes every purchase history record to
 * the activity held by the SkuDetailsHandler. Any other response, or a null list, does nothing.
 */
package app.document;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

import support.BillingResponse;
import support.PurchaseHistoryListener;

public final class PurchaseHistoryHandler implements PurchaseHistoryListener {

    public final SkuDetailsHandler handler;

    public PurchaseHistoryHandler(SkuDetailsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onPurchaseHistory(BillingResponse response, List<PurchaseHistoryRecord> records) {
        if (response.responseCode == 0 && records != null) {
            for (PurchaseHistoryRecord record : records) {
                this.handler.activity.handlePurchaseHistory(record);
            }
        }
    }

}
