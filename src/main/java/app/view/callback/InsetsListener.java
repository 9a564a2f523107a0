/*
 * Narrows AndroidX's window-insets callback to an app-level type that still works wherever an
 * OnApplyWindowInsetsListener is accepted.
 */
package app.view.callback;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public interface InsetsListener extends OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat);
}
