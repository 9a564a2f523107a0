/*
 * Reacts to the result of a purchase flow. Code 0 stores "OK" under the "purchaseorder_maker"
 * preference key and shows a success toast. Code 7 only shows an already-purchased toast, and
 * every other code is ignored without any feedback.
 */
package app.document;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.drarerio.purchaseorder.DocViewActivity;

import support.BillingResponse;
import support.PurchaseResultListener;
import androidx.appcompat.app.ActionBar;

public final class PurchaseResultHandler implements PurchaseResultListener {

    public final DocViewActivity activity;

    public PurchaseResultHandler(DocViewActivity activity) {
        this.activity = activity;
    }

    public final void onResult(BillingResponse response) {
        int responseCode = response.responseCode;
        if (responseCode == 0) {
            SharedPreferences.Editor editor = this.activity.prefs.edit();
            ActionBar titleBar = DocViewActivity.actionBar;
            editor.putString("purchaseorder_maker", "OK");
            // apply writes the preference asynchronously, so the value is in memory at once but
            // may reach disk later.
            editor.apply();
            Toast.makeText(this.activity.getApplicationContext(), "You have purshased the product!", 1).show();
        } else if (responseCode == 7) {
            Toast.makeText(this.activity.getApplicationContext(), "You had already purchased the product!", 1).show();
        }
    }

}
