/*
 * Forwards two kinds of callback to one stored target, whose runtime type must match the callback
 * used: a DocViewActivity for activity results, or a Sentry ITransaction for scope callbacks. A
 * target of the other type fails with ClassCastException at the cast.
 */
package app.document;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.drarerio.purchaseorder.DocViewActivity;

import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;

public final class ActivityResultListener implements ActivityResultCallback, ScopeCallback {

    public final Object target;

    public ActivityResultListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        DocViewActivity activity = (DocViewActivity) this.target;
        // The Uri is handed to the image loader before the activity's follow-up hook runs.
        activity.resultUriHandler.loadChosenImage((Uri) result);
        activity.onResultUriHandled();
    }

    @Override
    public final void run(Scope scope) {
        ITransaction owner = (ITransaction) this.target;
        // Clear the scope's current entry only while it still belongs to the target.
        synchronized (scope) {
            if (scope.getTransaction() == owner) {
                scope.clearTransaction();
            }
        }
    }
}
