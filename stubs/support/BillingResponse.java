// Stand-in for Google Play Billing's result (no store here): its response code.
package support;

public final class BillingResponse {
    public final int responseCode;

    public BillingResponse(int responseCode) {
        this.responseCode = responseCode;
    }
}
