// Stand-in for Google Play Billing's product details callback.
package support;

import java.util.ArrayList;

public interface SkuDetailsListener {
    void onSkuDetails(BillingResponse response, ArrayList detailsList);
}
