/*
 * Handles the reply to a product details query: on code 0 with a non-empty list, the first entry
 * is stored as the activity's skuDetails. Whatever the reply, it then asks the billing client for
 * the purchase history, whose records PurchaseHistoryHandler hands to the activity.
 */
package app.document;

import com.android.billingclient.api.SkuDetails;
import com.drarerio.purchaseorder.DocViewActivity;

import java.util.ArrayList;

import support.BillingResponse;
import support.PurchaseHistoryListener;
import support.SkuDetailsListener;

public final class SkuDetailsHandler implements SkuDetailsListener {

    public final DocViewActivity activity;

    public SkuDetailsHandler(DocViewActivity activity) {
        this.activity = activity;
    }

    public final void onSkuDetails(BillingResponse response, ArrayList detailsList) {
        if (response.responseCode == 0 && detailsList != null && detailsList.size() > 0) {
            // Only index 0 is kept, so the order of the list decides which product is stored.
            this.activity.skuDetails = (SkuDetails) detailsList.get(0);

            for (Object o : detailsList) {
                SkuDetails details = (SkuDetails) o;
                String productId = details.getSku();
                String price = details.getPrice();
                if ("purchaseorder_maker".equals(productId)) ;
            }
        }

        PurchaseHistoryListener historyListener = new PurchaseHistoryHandler(this);
        this.activity.billingClient.queryPurchaseHistory(historyListener);
    }
}
