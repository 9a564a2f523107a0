// Stand-in for Google Play Billing's purchase result callback.
package support;

public interface PurchaseResultListener {
    void onResult(BillingResponse response);
}
