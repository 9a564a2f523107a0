package app.document;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.drarerio.purchaseorder.DocViewActivity;

import io.sentry.l1_2;
import io.sentry.m1_2;
import io.sentry.y2_2;

public final class ActivityResultListener implements ActivityResultCallback, m1_2 {

    public final Object target;

    public ActivityResultListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        DocViewActivity activity = (DocViewActivity) this.target;
        activity.resultUriHandler.handle((Uri) result);
        activity.onResultUriHandled();
    }

    @Override
    public final void b(l1_2 scope) {
        y2_2 owner = (y2_2) this.target;
        // Clear the scope's current entry only while it still belongs to the target.
        synchronized (scope.n) {
            if (scope.b == owner) {
                scope.a();
            }
        }
    }
}
