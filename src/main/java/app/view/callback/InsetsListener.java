package app.view.callback;

import android.view.View;

public interface InsetsListener {
    /**
     * The returned insets are what remains after this view has taken its share.
     */
    InsetsCompat onApplyWindowInsets(View view, InsetsCompat insetsCompat);
}
